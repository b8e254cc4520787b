/*
 * Records microphone audio as an AMR file in the temp folder, lets the user play it back, pause it
 * and rename it, then returns the file's path, name, length text and size to the caller through
 * setResult. The int field state (RECORDING, PlAYING or IDLE) drives a self-reposting UPDATE
 * handler that refreshes the time label every 100 ms. The flags isRecord, isPlaying and
 * isPausePlay decide what each click does. While recording, a background thread samples the
 * recorder's amplitude every 200 ms and posts to volumeHandler, which swaps the volume image on
 * the main thread. finish() releases the recorder and player unless callBack has already stopped
 * recording and cleared isBack.
 */
package com.rentedex.saas.android.model.common.recod;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentedex.m1.utils.file.FilePathUtils;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.common.view.VoicePathView;

import java.io.File;
import java.io.IOException;

public class RecordVoiceActivity extends Activity implements View.OnClickListener {

	/**
	 * Passed to setResult as the result code, so callers receive 701 as resultCode.
	 */
	public static final int C_iRecordVoiceActivity_RequestCode = 701;

	private MediaRecorder mediaRecorder = null;
	private VoicePathView vp;
	private String path = "";
	private ImageView imgPlay, imgRecord;
	private Button btnInsert, btnCancel;

	/**
	 * Counts 100 ms UPDATE ticks while recording, so ten ticks make one second; stop() resets it
	 * to 0.
	 */
	private long duration = 0;
	/**
	 * Starts at 0, which matches no constant, so the UPDATE handler does nothing until record() or
	 * play() sets a real state.
	 */
	private int state = 0;

	private static final int RECORDING = 1;
	public static final int PlAYING = 2;
	public static final int UPDATE = 3;
	private static final int IDLE = 4;
	private String name = null;

	private boolean isRecord = false;
	private boolean hasRecord = false;
	private boolean isPlaying = false;
	private boolean isPausePlay = false;
	private LinearLayout llEditeName = null;
	private EditText etName = null;
	private TextView tvTime = null;
	private TextView tvTitle = null;
	private TextView tvName = null;
	private ImageView imgCompl = null;
	/**
	 * While true, finish() runs exit() to stop any recording and release the recorder and player;
	 * callBack clears it just before finishing.
	 */
	private boolean isBack = true;

	private MediaPlayer mediaPlayer;
	private File audioFile;
	private long amplitude = 1;
	private String suffix = ".amr";
	private String orgName;
	private String time = "";
	
	private ImageView iv_volume;

	/**
	 * Each UPDATE message reposts itself after 100 ms, so the loop runs until stop() or stopPlay()
	 * removes pending UPDATE messages. While recording, duration 125 gives 125/10 = 12 seconds,
	 * shown as "00:00:12".
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (state == RECORDING) {
				super.handleMessage(msg);
				duration++;

				// getMaxAmplitude reports the peak since its previous call, and the sampling
				// thread also calls it, so each reading covers only the time since whichever
				// caller read last.
				int tempAmp = mediaRecorder.getMaxAmplitude();
				// The stored amplitude changes only when a reading differs from it by more than
				// 1000.
				if(tempAmp - amplitude >1000 || tempAmp - amplitude < -1000){
					amplitude = tempAmp;
				}
				
				LogM.i(tempAmp + "    " + tempAmp/32768);
				time = getTime(duration/10);
				tvTime.setText(time);
				handler.sendMessageDelayed(handler.obtainMessage(UPDATE), 100);
			} else if(state == PlAYING) {
				int position = mediaPlayer.getCurrentPosition();
				int mMax = mediaPlayer.getDuration();

				// Shows the time remaining, not the time elapsed: with a 5000 ms clip at position
				// 1200, (5000-1200)/1000 = 3 gives "00:00:03".
				tvTime.setText(getTime((mMax - position)/1000));
				LogM.i("tag", " sheng xia shijian is " + (mMax - position));
				handler.sendMessageDelayed(handler.obtainMessage(UPDATE), 100);

				// Playback that ended on its own, and was not paused, returns the screen to idle.
				// The UPDATE just posted above is removed here, which ends the loop.
				if (!isPausePlay && !mediaPlayer.isPlaying()) {
					handler.removeMessages(UPDATE);
					state = IDLE;
					imgPlay.setImageResource(R.drawable.ic_play);
					imgRecord.setEnabled(true);
					imgRecord.setImageResource(R.drawable.ic_tape);
					isPlaying = false;
					isPausePlay = false;
					tvTitle.setText(getString(R.string.common_recode_play));
				}
			}
		}
	};
	protected Handler mProgressHandler;

	private double voiceValue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_record_video_2);
		setFinishOnTouchOutside();

		tvTime = (TextView)findViewById(R.id.tvTime);
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		tvTitle.setText("");
		tvName = (TextView)findViewById(R.id.tvName);
		imgPlay = (ImageView) findViewById(R.id.imgPlay);
		imgRecord = (ImageView) findViewById(R.id.imgRecord);
		btnInsert = (Button) findViewById(R.id.btnInsert);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		llEditeName = (LinearLayout) findViewById(R.id.llEdityName);
		etName = (EditText) findViewById(R.id.etName);
		vp = (VoicePathView) findViewById(R.id.vpPath);
		imgCompl = (ImageView) findViewById(R.id.imgComple);
		iv_volume = (ImageView) findViewById(R.id.iv_volume_recording);

		// The generated media file name loses its extension, so "x.amr" becomes "x". orgName keeps
		// that base name because record() always writes to orgName plus suffix.
		name = FilePathUtils.getOutputMediaFile(this, 2);
		path = FilePathUtils.getTempFolderPath();
		name = name.substring(0, name.lastIndexOf("."));
		orgName = name;
		etName.setText(name);
		tvName.setText(name);
		
		
		imgPlay.setOnClickListener(this);
		imgRecord.setOnClickListener(this);
		btnInsert.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		llEditeName.setOnClickListener(this);
		imgCompl.setOnClickListener(this);

		initEditeName();
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setFinishOnTouchOutside() {
		// Build.VERSION.SDK is a string and is parsed here. On API 11 and later, touching outside
		// the dialog-style window does not close it.
		if(Integer.valueOf(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
			this.setFinishOnTouchOutside(false);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LogM.i("tag", keyCode + "");
		return super.onKeyDown(keyCode, event);
	}

	private void initEditeName(){
		// Limits the name to 40 characters and strips characters that file names cannot hold.
		etName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable editable) {
				if(editable != null){
					String tName = editable.toString();
					int icount = tName.length();

					//截取 
					if(icount > 40){
						Toast.makeText(RecordVoiceActivity.this, getString(R.string.common_rename_tip_1), Toast.LENGTH_SHORT).show();
						// Deleting from the Editable fires afterTextChanged again, so the
						// shortened text is checked once more on that pass.
						editable.delete(40, icount);
					}else{
						etName.getSelectionStart();
						etName.getSelectionEnd();

						// Only the first forbidden character found is removed before returning.
						// The deletion re-triggers this watcher, so "a:b*c" becomes "ab*c" and
						// then "abc", one character per pass.
						String[] forbiddenChars = { "\\" ,"/", ":", "*", "?", "\"", "<", ">", "|" };
						for(String str :forbiddenChars){
							int index = tName.indexOf(str);
							if(index != -1){
								Toast.makeText(RecordVoiceActivity.this, getString(R.string.common_rename_tip_2), Toast.LENGTH_SHORT).show();
								editable.delete(index, index+1);
								return ;
							}
						}

					}
				}
			}
		});

		etName.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if(hasFocus){
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.showSoftInput(view, 0);
				}
			}
		});

		etName.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

				// The keyboard's Done or Send action commits the name the same way as the confirm
				// icon.
				if(actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE){
					setName();
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Returns true only when the typed name is non-empty and, if it differs from orgName, no file
	 * of that name already exists in the temp folder. Keeping orgName never counts as a clash with
	 * the recording itself. On failure it shows a message and reopens the editor.
	 */
	private boolean setName() {
		String tempName = etName.getText().toString();
		if (tempName != null && !"".equals(tempName) ) {
			
			if(!tempName.equals(orgName)){
				File file = new File(path, tempName+suffix);
				if(file.exists()){
					Toast.makeText(this, getString(R.string.common_rename_tip_4), Toast.LENGTH_SHORT).show();
					setNameEdite();
					return false;
				}
			}
			
			
			// getCurrentFocus() can return null, and any exception from hiding the keyboard is
			// ignored so the rename still completes.
			try {
				InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
				m.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {
				
			}
			
			name = tempName;
			tvName.setText(name);
			tvName.requestFocus();
			tvName.setVisibility(View.VISIBLE);
			imgCompl.setImageResource(R.drawable.ic_edit_name);
			etName.setVisibility(View.GONE);
			
			return true;
		} else { 
			Toast.makeText(this, getString(R.string.common_rename_tip_3), Toast.LENGTH_SHORT).show();
			setNameEdite();
			return false;
		}
	}

	/**
	 * Switches from the name label to the editor with the whole name selected, so typing replaces
	 * it.
	 */
	private void setNameEdite() {
		imgCompl.setImageResource(R.drawable.recording_check_ok);
		tvName.setVisibility(View.GONE);
		etName.setVisibility(View.VISIBLE);
		etName.requestFocus();
		etName.setSelection(0, etName.length());
	}

	/**
	 * Any playback is stopped first. Each recording writes to the same orgName file, so recording
	 * again overwrites the earlier take. If configuring or starting the recorder throws, the
	 * recorder is released and state stays unchanged; onClick checks state to detect this.
	 */
	private void record() {
		try {
			stopPlay();
			if (mediaRecorder == null) {
				mediaRecorder = new MediaRecorder();
			}
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

			audioFile = new File(path, orgName + suffix);

			mediaRecorder.setOutputFile(audioFile.getAbsolutePath());
			mediaRecorder.prepare();
			mediaRecorder.start();

			state = RECORDING;
			handler.sendEmptyMessage(UPDATE);
			// Marks the take as incomplete until stop() runs, so callBack will stop it before
			// returning a result.
			hasRecord = false;
			imgPlay.setEnabled(false);
			vp.drawVoice();
			// The sampling thread exits once isRecord is false. onClick sets isRecord only after
			// record() returns, and the thread first sleeps 200 ms, which lets it see the flag
			// set.
			Thread recordThread = new Thread(runnable);  
			recordThread.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			mediaRecorder.release();
			mediaRecorder = null;
		} catch (IOException e) {
			e.printStackTrace();
			mediaRecorder.release();
			mediaRecorder = null;
		}
	}

	/**
	 * Sets hasRecord even when no recorder exists. It also clears duration, so the last
	 * elapsed-time text stays only in the time field.
	 */
	private void stop() {
		if (mediaRecorder != null) {
			try {
				// stop() throws a RuntimeException if the recorder never started or captured no
				// data; it is caught so release() still runs.
				mediaRecorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			mediaRecorder.release();
		}

		hasRecord = true;
		mediaRecorder = null;
		handler.removeMessages(UPDATE);
		state = IDLE;
		duration = 0;
		vp.cancle();
	}


	/**
	 * Without a finished take, an active recording is stopped first; if none is running, a message
	 * is shown and nothing is returned. The name must then pass setName before the result intent
	 * is built and the activity finishes.
	 */
	private void callBack(){
		if(!hasRecord) {
			if (isRecord) {
				stop();
				isRecord = false;
				imgPlay.setImageResource(R.drawable.ic_play);
				imgRecord.setImageResource(R.drawable.ic_tape);
				imgPlay.setEnabled(true);
				tvTitle.setText(getString(R.string.common_recode_recodeStop));
			} else {
				Toast.makeText(this, getString(R.string.common_recode_tip_1), Toast.LENGTH_SHORT).show();
				return;
			}
		}
		
		if(isPlaying || isPausePlay) {
			stopPlay();
		}
		if(setName()){
			Intent intent = new Intent();
			// When the name is unchanged, the recorded file is returned as is. Otherwise it is
			// renamed, and if renameTo fails the original file and name are returned instead.
			if(name.equals(orgName)){
				intent.putExtra("path", audioFile.getPath());
				intent.putExtra("name", audioFile.getName());
				intent.putExtra("time", time);
				if(audioFile != null) {
					intent.putExtra("size",audioFile.length());
				}
			}else{
				File tempF = new File(path, name + suffix);
				boolean issucess = audioFile.renameTo(tempF);
				if(issucess){
					intent.putExtra("path", tempF.getPath());
					intent.putExtra("name", tempF.getName());
					intent.putExtra("time", time);
					if(tempF != null) {
						intent.putExtra("size",tempF.length());
					}
				}else{
					intent.putExtra("path", audioFile.getPath());
					intent.putExtra("name", audioFile.getName());
					intent.putExtra("time", time);
					if(audioFile != null) {
						intent.putExtra("size",audioFile.length());
					}
				}
			}
			setResult(C_iRecordVoiceActivity_RequestCode, intent);
			// Cleared so finish() skips exit(); any recording has already been stopped above.
			isBack = false;
			finish();
		}
	}

	/**
	 * Needs an existing recorded file and refuses to run while recording. An existing player is
	 * reset and reused rather than recreated.
	 */
	private void play() {
		if (audioFile == null || !audioFile.exists() || "".equals(path)) {
			Toast.makeText(this, getString(R.string.common_recode_tip_1), Toast.LENGTH_SHORT).show();
			return;
		}
		if (state == RECORDING) {
			Toast.makeText(this, getString(R.string.common_recode_tip_2), Toast.LENGTH_SHORT).show();
			return;
		} else {
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
			} else {
				mediaPlayer.reset();
			}
			try {
				mediaPlayer.setDataSource(audioFile.getAbsolutePath());
				mediaPlayer.prepare();
				mediaPlayer.start();
				state = PlAYING;
				handler.sendEmptyMessage(UPDATE);
				imgPlay.setImageResource(R.drawable.ic_record_stop);
				imgRecord.setImageResource(R.drawable.ic_play_pause);
				isPlaying = true;
				tvTitle.setText(getString(R.string.common_recode_playing));
			} catch (IllegalArgumentException e) {
				Toast.makeText(this,  getString(R.string.common_recode_tip_3), Toast.LENGTH_SHORT).show();
			} catch (IllegalStateException e) {
				Toast.makeText(this, getString(R.string.common_recode_tip_3), Toast.LENGTH_SHORT).show();
			} catch (IOException e) {
				Toast.makeText(this, getString(R.string.common_recode_tip_3), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Resumes paused playback; state stayed PlAYING during the pause, so the UPDATE loop carries
	 * on without being restarted.
	 */
	private void playPause(){
		isPausePlay = false;
		isPlaying = true;
		if(mediaPlayer != null && !mediaPlayer.isPlaying()){
			mediaPlayer.start();
			imgRecord.setImageResource(R.drawable.ic_play_pause);
		}
	}

	/**
	 * Pausing keeps state at PlAYING, so the time label keeps refreshing. isPausePlay stops the
	 * handler from treating the non-playing player as finished.
	 */
	private void pausePlay(){
		if(mediaPlayer != null && mediaPlayer.isPlaying()){
			try {
				isPausePlay = true;
				isPlaying = false;
				mediaPlayer.pause();
				imgRecord.setImageResource(R.drawable.ic_play);
				tvTitle.setText(getString(R.string.common_recode_stopPlay));
			} catch (Exception e) {
				Toast.makeText(this,getString(R.string.common_recode_tip_4), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * The icons are always reset, but the player is stopped, and the UPDATE loop ended, only when
	 * it is playing or paused.
	 */
	private void stopPlay(){
		imgRecord.setEnabled(true);
		imgPlay.setImageResource(R.drawable.ic_play);
		imgRecord.setImageResource(R.drawable.ic_tape);
		if(mediaPlayer != null && (mediaPlayer.isPlaying() || isPausePlay)) {
			mediaPlayer.stop();
			handler.removeMessages(UPDATE);
			state = IDLE;
			imgPlay.setImageResource(R.drawable.ic_play);
			isPlaying = false;
			isPausePlay = false;
			tvTitle.setText(getString(R.string.common_recode_playEnd));
		}
	}

	/**
	 * Sets isRecord before stop() so the sampling thread ends on its next wake-up.
	 */
	private void exit(){
		// Ends the sampling thread, which runs until isRecord is false.
		isRecord = false;
		stop();
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
	}

	/**
	 * Turns a count of seconds into HH:MM:SS: 3725 gives 1 hour, 2 minutes and 5 seconds, shown as
	 * "01:02:05". Hours do not wrap, so 100 hours or more prints three digits.
	 */
	private String getTime(long time){
		String time_String = "";

		long second = time%60;
		long minute = time/60%60;
		long hour = time/60/60; 

		String secondS = "" ,minuteS = "", hourS = "";
		if(second < 10){
			secondS = "0" + second + "";
		}else{
			secondS = second + "";
		}
		if(minute < 10){
			minuteS = "0" + minute + "";
		}else{
			minuteS = minute + "";
		}
		if(hour < 10){
			hourS = "0" + hour + "";
		}else{
			hourS = hour + "";
		}
		time_String = hourS + ":" + minuteS + ":" + secondS;
		return time_String;
	}

	@Override
	public void finish() {
		if(isBack){
			exit();
		} else if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		super.finish();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imgRecord:
			if (isPlaying) {
				pausePlay();
			} else if (isPausePlay) {
				playPause();
			} else if (!isRecord) {
				record();
				// A failed record() leaves state unchanged, so the buttons are not switched to
				// recording mode.
				if (state != RECORDING) {
					break;
				}
				isRecord = true;
				imgRecord.setImageResource(R.drawable.ic_record_stop);
				imgPlay.setImageResource(R.drawable.ic_play_dis);
				imgPlay.setEnabled(false);
				tvTitle.setText(getString(R.string.common_recode_recoding));
			} else {
				stop();
				isRecord = false;
				imgPlay.setImageResource(R.drawable.ic_play);
				imgRecord.setImageResource(R.drawable.ic_tape);
				imgPlay.setEnabled(true);
				tvTitle.setText(getString(R.string.common_recode_stopRecode));
			}
			break;
		case R.id.imgPlay:
			if (isPlaying || isPausePlay) {
				stopPlay();
			}else{
				play();
			}
			break;
		case R.id.btnInsert:
			callBack();
			break;
		case R.id.btnCancel:
			finish();
			break;
		case R.id.llEdityName:
			setNameEdite();
			break;
		case R.id.imgComple:
			// The icon opens the editor while the label is shown, and commits the typed name while
			// the editor is shown.
			if (tvName.getVisibility() == View.VISIBLE) {
				setNameEdite();
			} else {
				setName();
			}
			break;
		default:
			break;
		}
	}

	// Samples the recorder's amplitude every 200 ms while recording
	private Runnable runnable = new Runnable() {  

		// Sleeps before checking isRecord, so after recording ends it takes at most one 200 ms
		// sleep to notice. Exceptions are printed and the loop continues.
		public void run() {  
			while (true) {  
				try {  
					Thread.sleep(200);  
					if (!isRecord) {
						return;
					}
					if(mediaRecorder != null){
						voiceValue = mediaRecorder.getMaxAmplitude();  
						// The amplitude is posted to the main-thread handler because views may
						// only be changed there.
						volumeHandler.sendEmptyMessage(1);  
					}
				} catch (Exception e) {  
					e.printStackTrace();  
				}  
			}  
		}  
	};  

	private Handler volumeHandler = new Handler() {  

		@Override  
		public void handleMessage(Message msg) {  
			super.handleMessage(msg);  
			switch (msg.what) {  
			case 1:  
				setDialogImage();  
				break;  
			default:  
				break;  
			}  

		}  

	};  

	/** 
	 * 调节voice的显示大小 
	 */  
	void setDialogImage() {  
		// Maps the latest amplitude onto eight volume images in rising bands; for example, a
		// reading of 3000 falls between 1600 and 3200 and shows recording_volume_3.
		if (voiceValue < 200.0) {  
			iv_volume.setImageResource(R.drawable.recording_volume_0);  
		} else if (voiceValue > 200.0 && voiceValue < 400) {  
			iv_volume.setImageResource(R.drawable.recording_volume_1);  
		} else if (voiceValue > 400.0 && voiceValue < 800) {  
			iv_volume.setImageResource(R.drawable.recording_volume_2);  
		} else if (voiceValue > 800.0 && voiceValue < 1600) {  
			iv_volume.setImageResource(R.drawable.recording_volume_2);  
		} else if (voiceValue > 1600.0 && voiceValue < 3200) {  
			iv_volume.setImageResource(R.drawable.recording_volume_3);  
		} else if (voiceValue > 3200.0 && voiceValue < 5000) {  
			iv_volume.setImageResource(R.drawable.recording_volume_3);  
		} else if (voiceValue > 5000.0 && voiceValue < 7000) {  
			iv_volume.setImageResource(R.drawable.recording_volume_4);  
		} else if (voiceValue > 7000.0 && voiceValue < 10000.0) {  
			iv_volume.setImageResource(R.drawable.recording_volume_4);  
		} else if (voiceValue > 10000.0 && voiceValue < 14000.0) {  
			iv_volume.setImageResource(R.drawable.recording_volume_5);  
		} else if (voiceValue > 14000.0 && voiceValue < 17000.0) {  
			iv_volume.setImageResource(R.drawable.recording_volume_5);  
		} else if (voiceValue > 17000.0 && voiceValue < 20000.0) {  
			iv_volume.setImageResource(R.drawable.recording_volume_6);  
		} else if (voiceValue > 20000.0 && voiceValue < 24000.0) {  
			iv_volume.setImageResource(R.drawable.recording_volume_6);  
		} else if (voiceValue > 24000.0 && voiceValue < 28000.0) {  
			iv_volume.setImageResource(R.drawable.recording_volume_7);  
		} else if (voiceValue > 28000.0) {  
			iv_volume.setImageResource(R.drawable.recording_volume_7);  
		}  
	}  
}
