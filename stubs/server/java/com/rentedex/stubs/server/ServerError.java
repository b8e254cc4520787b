// Stand-in for the office server (stubs/server): an error reply of the office server.
package com.rentedex.stubs.server;

/**
 * Thrown by a manager method: the stand-in answers with its error reply (HTTP 500, or 401 for a
 * call without a live session): the JSON body {"code", "message"} (what the app's M1Exception
 * reads), the code also in the header errorCode.
 */
public class ServerError extends RuntimeException {

    /** Error code of a call that has no live session. */
    public static final String NO_SESSION = "-1001";

    private final String code;
    private final int status;

    public ServerError(String message) {
        this("-1", message);
    }

    public ServerError(String code, String message) {
        this(code, message, 500);
    }

    ServerError(String code, String message, int status) {
        super(message);
        this.code = code;
        this.status = status;
    }

    public String code() {
        return code;
    }

    int status() {
        return status;
    }
}
