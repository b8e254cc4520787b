// Stand-in for the office server (stubs/server): its in-memory store, loaded from the seed files.
package com.rentedex.stubs.server;

import com.rentedex.m1.utils.json.JSONUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

/**
 * Named tables of rows (each row a map of the VO property names), loaded from every *.json file
 * of the data folder (each a JSON object of tables; tables of the same name are joined), and the
 * files uploaded during the run or named by a seed row's "seedFile", kept by id.
 */
public class Store {

    private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<String, List<Map<String, Object>>>();
    private final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
    private final Map<String, String> fileNames = new LinkedHashMap<String, String>();
    private long lastId = 1000000;

    @SuppressWarnings("unchecked")
    Store(File dataDir) throws IOException {
        File[] seeds = dataDir == null ? null : dataDir.listFiles((dir, name) -> name.endsWith(".json"));
        if (seeds == null) {
            return;
        }
        Arrays.sort(seeds);
        ObjectMapper mapper = new ObjectMapper();
        List<Map<String, Object>> withFile = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> attFiles = new ArrayList<Map<String, Object>>();
        for (File seed : seeds) {
            Map<String, List<Map<String, Object>>> read = mapper.readValue(seed,
                    new TypeReference<LinkedHashMap<String, List<LinkedHashMap<String, Object>>>>() {
                    });
            for (Map.Entry<String, List<Map<String, Object>>> t : read.entrySet()) {
                for (Map<String, Object> row : t.getValue()) {
                    Object id = row.get("id");
                    if (id instanceof Number) {
                        lastId = Math.max(lastId, ((Number) id).longValue());
                    }
                    if (row.get("seedFile") != null) {
                        withFile.add(row);
                    }
                    if (row.get("attachments") instanceof List) {
                        for (Object att : (List<?>) row.get("attachments")) {
                            if (att instanceof Map && ((Map<?, ?>) att).get("seedFile") != null) {
                                attFiles.add((Map<String, Object>) att);
                            }
                        }
                    }
                }
                SeedDates.resolve(t.getValue(), java.time.LocalDate.now());
                table(t.getKey()).addAll(t.getValue());
            }
        }
        // A row's "seedFile" (a path in the data folder) is kept as a file, its id in "sourceID";
        // an attachment table's row (one with a "fileUrl") keeps it under that id; an attachment of a
        // row's "attachments" list gets its id in "fileUrl", as the upload names it.
        for (Map<String, Object> row : withFile) {
            File file = new File(dataDir, (String) row.remove("seedFile"));
            byte[] data = java.nio.file.Files.readAllBytes(file.toPath());
            if (row.get("fileUrl") != null) {
                keepFile(row.get("fileUrl").toString(), file.getName(), data);
            } else {
                row.put("sourceID", Long.valueOf(putFile(file.getName(), data)));
            }
        }
        for (Map<String, Object> att : attFiles) {
            File file = new File(dataDir, (String) att.remove("seedFile"));
            att.put("fileUrl", putFile(file.getName(), java.nio.file.Files.readAllBytes(file.toPath())));
        }
    }

    /** The rows of a table; an absent table is created empty. */
    public synchronized List<Map<String, Object>> table(String name) {
        List<Map<String, Object>> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<Map<String, Object>>();
            tables.put(name, rows);
        }
        return rows;
    }

    /** A new id, above every numeric id of the seed. */
    public synchronized long nextId() {
        return ++lastId;
    }

    /** The first row of the table whose column key equals value (numbers compared by value), or null. */
    public synchronized Map<String, Object> find(String table, String key, Object value) {
        for (Map<String, Object> row : table(table)) {
            if (same(row.get(key), value)) {
                return row;
            }
        }
        return null;
    }

    /** Keeps an uploaded file and gives its id (a number, as the app reads it). */
    public synchronized String putFile(String name, byte[] data) {
        String id = String.valueOf(nextId());
        keepFile(id, name, data);
        return id;
    }

    private synchronized void keepFile(String id, String name, byte[] data) {
        files.put(id, data);
        fileNames.put(id, name);
    }

    public synchronized byte[] file(String id) {
        return files.get(id);
    }

    public synchronized String fileName(String id) {
        return fileNames.get(id);
    }

    /** A row (or any object) converted to the app's type through the app's own JSONUtil. */
    public <T> T as(Object row, Class<T> type) {
        try {
            return JSONUtil.parseJSONString(JSONUtil.writeEntityToJSONString(row), type);
        } catch (Exception e) {
            throw new IllegalStateException("cannot convert to " + type.getName() + ": " + row, e);
        }
    }

    /** Equal values, a number and a number or numeric text compared by value. */
    public static boolean same(Object a, Object b) {
        if (a == null || b == null) {
            return a == b;
        }
        if (a instanceof Number || b instanceof Number) {
            try {
                return Long.parseLong(a.toString()) == Long.parseLong(b.toString());
            } catch (NumberFormatException e) {
                return a.toString().equals(b.toString());
            }
        }
        return a.toString().equals(b.toString());
    }
}
