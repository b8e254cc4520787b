/*
 * Checks whether audio recording and the camera can actually be used. Each method first asks the
 * platform whether the permission is granted, then tries to acquire the real hardware, treating
 * any failure as no access. Both methods release what they acquire before returning, so the checks
 * can be repeated.
 */
package com.rentedex.saas.android.model.common.utils;

import android.Manifest;
import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;

import com.rentedex.m1.utils.file.FilePathUtils;

import java.io.File;
import java.io.IOException;

public class UserPermissionUtil {
    /** 判断录音权限
     */
    @SuppressWarnings("deprecation")
	public static boolean isRecordPermission(Context cx){
        // A granted permission is only the first test; preparing a real recorder then confirms
        // that the microphone can be set up.
        if(cx.checkCallingOrSelfPermission( Manifest.permission.RECORD_AUDIO) == android.content.pm.PackageManager.PERMISSION_GRANTED){
            MediaRecorder recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.RAW_AMR);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // prepare needs an output file to be set, but start is never called, so no audio is
            // captured to this path.
            File path = new File(FilePathUtils.getTempFolder(),"aa.tem");
            recorder.setOutputFile(path.getAbsolutePath());
            try {
                recorder.prepare();
            } catch (IllegalStateException e) {
                //没有权限走到这里
            	return false;
            } catch (IOException e) {
                //没有权限走到这里
            	return false;
            }finally{
            	// Runs on success and on both catch paths, so the recorder is freed whichever way
            	// the method exits.
            	recorder.release();
            }
        } else {
            //没有权限走到这里
        	return false;
        }
        return true;
    }
    
    
    @SuppressWarnings("deprecation")
	public static boolean isCameraPermission(Context cx){
    	Camera camera = null;
        if(cx.checkCallingOrSelfPermission( Manifest.permission.CAMERA) != android.content.pm.PackageManager.PERMISSION_GRANTED){
        	//没有权限走这里
        	return false;
        }else{
        	try {
				camera = Camera.open();
			} catch (Exception e) {
				//有拍照权限其他应用占用
				return false;
			}finally{
				// The camera is released right away so the check itself does not keep it open;
				// exceptions from release are swallowed so they cannot replace the returned
				// result.
				try {
					if(camera != null){
						camera.release();
					}
				} catch (Exception e2) {
				}
			}
        }
        return true;
    	
    	
    }
}
