/*
 * Records a voice clip from the microphone into a file in the temp folder, lets the user play it
 * back, pause and resume it, and rename it, then returns the file's path, name and size to the
 * caller. onClick routes every button to record, stop, play, pause or rename steps, and these
 * share the flags isRecord, hasRecord, isPlaying and isPausePlay. A single Handler loop, driven by
 * the shared state field, refreshes the time display every 100 ms until its UPDATE message is
 * removed. Each take is written under the generated orgName, and any new name is applied only on
 * insert, by renaming that file. finish() releases the recorder and player unless insert has
 * already cleared isBack.
 */
package com.rentedex.cmp.component.recod;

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

import com.rentedex.cmp.component.recod.view.VoicePathView;
import com.rentedex.cmp.utils.log.CMPLog;
import com.rentedex.m1.utils.file.FilePathUtils;
import com.rentedex.saas.android.R;

import java.io.File;
import java.io.IOException;

public class RecordVoiceActivity extends Activity implements View.OnClickListener{
	/**
	 * ActivityCode
	 */
	public static final int C_iRecordVoiceActivity_RequestCode=701;

	private MediaRecorder mediaRecorder = null;
	private MediaPlayer mediaPlayer;
	private Button btnInsert, btnCancel;
	private ImageView imgRecord, imgPlay; 
	private String path = "";
	private String orgName ;
	/**
	 * Counts 100 ms handler ticks while recording, not seconds; the display divides it by 10.
	 */
	private long duration = 0;
	/**
	 * Starts at 0, then holds RECORDING, PlAYING or IDLE; the handler reads it on every tick to
	 * choose what to show.
	 */
	private int state = 0;
	private static final int RECORDING = 1;
	public static final int PlAYING = 2;
	public static final int UPDATE = 3;
	private static final int IDLE = 4;
	/**
	 * Current display name without extension; orgName keeps the generated one, which is always the
	 * name the recording is written under.
	 */
	private String name = null;
	private boolean isRecord = false;
	/**
	 * False while a take is in progress and true once stop() has run; callBack uses it to decide
	 * whether recording must be stopped first.
	 */
	private boolean hasRecord = false;
	private boolean isPlaying = false;
	private boolean isPausePlay = false;
	private LinearLayout llEditeName = null;
	private EditText etName = null;
	private TextView tvTime = null;
	private TextView tvTitle = null;
	private TextView tvName = null;
	private ImageView imgCompl = null;
	private VoicePathView vp;	
	/**
	 * Cleared only by callBack, so finish() skips exit() after insert.
	 */
	private boolean isBack = true;
	/**
	 * Last stored peak amplitude, replaced only when a new reading differs from it by more than
	 * 1000.
	 */
	private long amplitude = 1L;
	private String suffix = ".amr";
	private File audioFile;

	protected Handler mProgressHandler;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cmp_r_record_video_2);		
		setFinishOnTouchOutside();
		tvTime = (TextView) findViewById(R.id.tv_videoTime);
		tvTitle = (TextView) findViewById(R.id.tv_videoTitle);
		tvTitle.setText("");
		tvName = (TextView) findViewById(R.id.tv_dialogtitle);
		imgPlay = (ImageView) findViewById(R.id.img_paly);
		imgRecord = (ImageView) findViewById(R.id.img_record);
		btnInsert = (Button) findViewById(R.id.btn_record_instert);
		btnCancel = (Button) findViewById(R.id.btn_record_cancel);
		llEditeName = (LinearLayout) findViewById(R.id.ll_recode_edite_name);
		etName = (EditText) findViewById(R.id.et_recode_edite_name);
		vp = (VoicePathView)findViewById(R.id.vp_voide_bg);		
		imgCompl = (ImageView) findViewById(R.id.img_record_edite_name);
		// The generated file name must contain a dot, because the extension is cut at its last one
		// before the name is shown and edited.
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
		// setFinishOnTouchOutside exists only from Honeycomb on, hence the version check.
		if (Integer.valueOf(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
			this.setFinishOnTouchOutside(false);// 点旁边不要消失喔
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
		CMPLog.v("tag", keyCode+"");
		return super.onKeyDown(keyCode, event);		
	}
	// Ticks every 100 ms while recording or playing to refresh the time display
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Each tick queues the next one, so the loop runs until removeMessages(UPDATE) is
			// called in stop() or stopPlay().
			if (state == RECORDING) {
				super.handleMessage(msg);
				duration++;			
				int tempAmp = mediaRecorder.getMaxAmplitude();
				// Example: stored 1, reading 800 leaves it at 1; reading 1500 stores 1500.
				if(tempAmp-amplitude>1000 || tempAmp-amplitude<-1000){
					amplitude = tempAmp;
				}
				CMPLog.i(tempAmp+"    "+(tempAmp/32768));
				// Example: 125 ticks give 12 seconds, shown as "00:00:12".
				tvTime.setText(getTime(duration / 10));
				handler.sendMessageDelayed(handler.obtainMessage(UPDATE), 100);
			} 
			else if (state == PlAYING) {
				int position = mediaPlayer.getCurrentPosition();			
				int mMax = mediaPlayer.getDuration();
				// Shows remaining time, e.g. duration 65400 ms at position 3000 ms gives 62 s,
				// shown as "00:01:02".
				tvTime.setText(getTime((mMax - position) / 1000));
				CMPLog.v("tag",  " sheng xia shijian is " + (mMax - position));
				// The next tick is queued before the end-of-playback check, so the removeMessages
				// below cancels it; while paused the loop keeps running and shows an unchanged
				// time.
				handler.sendMessageDelayed(handler.obtainMessage(UPDATE), 100);
				if (!isPausePlay) {
					if(!mediaPlayer.isPlaying()){
						handler.removeMessages(UPDATE);
						state = IDLE;
						imgPlay.setImageResource(R.drawable.cmp_r_ic_play);
						imgRecord.setEnabled(true);
						imgRecord.setImageResource(R.drawable.cmp_r_ic_tape);
						isPlaying = false;
						isPausePlay = false;
						tvTitle.setText(getString(R.string.cmp_r_recode_play));
					}
				} 
			}
		}
	};

	private void initEditeName() {
		etName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s != null) {
					String tName = s.toString();
					int icount = tName.length();									
					// Example: pasting 45 characters trims the text to 40; the delete fires this
					// watcher again, and that pass checks the shorter text for illegal characters.
					if(icount>40){
						Toast.makeText(RecordVoiceActivity.this,
								getString(R.string.cmp_r_rename_tip_1), Toast.LENGTH_SHORT)
								.show();
						s.delete(40, icount);
						return;
					}
					int start = etName.getSelectionStart();
					int end = etName.getSelectionEnd();
					// Characters not allowed in file names
					String[] illegalChars = { "\\", "/", ":", "*", "?", "\"", "<", ">",
							"|" };
					for (String item : illegalChars) {
						int index = tName.indexOf(item);
						if (index != -1) {
							Toast.makeText(RecordVoiceActivity.this,
									getString(R.string.cmp_r_rename_tip_2), Toast.LENGTH_SHORT)
									.show();
							// Removes one character per pass, and the delete re-fires the watcher,
							// so "a:b?" becomes "ab?" and then "ab".
							s.delete(index, index + 1);
							return;
						}
					}
				}
			}
		});
		etName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.showSoftInput(v, 0);
				}

			}
		});
		etName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Done and Send both commit the name; other actions keep the default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE
						|| actionId == EditorInfo.IME_ACTION_SEND) {
					setName();
					return true;
				}
				return false;
			}
		});
	}
	/**
	 * Returns false and reopens the editor when the name is empty or another file already has it;
	 * the clash check is skipped for orgName because that file is the recording itself.
	 */
	private boolean setName(){
		String tempName = etName.getText().toString();
		if(tempName==null || "".equals(tempName)){	
			Toast.makeText(this, getString(R.string.cmp_r_rename_tip_3), Toast.LENGTH_SHORT).show();
			setNameEdite();
			return false;
		}
		if(!tempName.equals(orgName)){
			File file = new File(path, tempName + suffix);
			if(file.exists()){
				Toast.makeText(this, getString(R.string.cmp_r_rename_tip_4), Toast.LENGTH_SHORT).show();
				setNameEdite();
				return false;
			}		
		}
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// getCurrentFocus() can return null; any exception from hiding the keyboard is ignored
			// so the rename still completes.
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
		
		name = tempName;
		tvName.setText(name);
		tvName.requestFocus();
		tvName.setVisibility(View.VISIBLE);
		imgCompl.setImageResource(R.drawable.cmp_r_ic_edit_name);
		etName.setVisibility(View.GONE);
		return true;
	}
	private void setNameEdite(){
		imgCompl.setImageResource(R.drawable.cmp_r_ic_edit_ok);
		tvName.setVisibility(View.GONE);
		etName.setVisibility(View.VISIBLE);
		etName.requestFocus();
		// Selects the whole name so typing replaces it.
		etName.setSelection(0, etName.length());
	}
	private void record() {		
		try {
			// Ends any playback and resets the icons before the same file is written again.
			stopPlay();
			if (mediaRecorder == null){
				mediaRecorder = new MediaRecorder();
			}			
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
			// Every take goes to orgName plus suffix, so recording again replaces the previous
			// take.
			audioFile = new File(path, orgName + suffix);
			mediaRecorder.setOutputFile(audioFile.getAbsolutePath());
			mediaRecorder.prepare();
			mediaRecorder.start();

			state = RECORDING;
			handler.sendEmptyMessage(UPDATE);
			hasRecord = false;
			imgPlay.setEnabled(false);
			vp.drawVoice();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			// On failure state stays other than RECORDING, which onClick checks to leave the UI
			// unchanged.
			releaseRecorder();
		} catch (IOException e) {
			e.printStackTrace();
			releaseRecorder();
		}
	}

	private void releaseRecorder() {
		if (mediaRecorder != null) {
			mediaRecorder.release();
			mediaRecorder = null;
		}
	}
	
	private void stop() {
		if (mediaRecorder != null) {
			try {
				// stop() throws a RuntimeException when the take captured no data.
				mediaRecorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			mediaRecorder.release();
			
		}
		// Runs even when no recorder exists, as when called from exit(), and resets duration so
		// the next take counts from zero.
		hasRecord = true;
		mediaRecorder = null;
		handler.removeMessages(UPDATE);
		state = IDLE;
		duration = 0;
		vp.cancle();
	}
	
	/**
	 * Stops an active recording first, or shows a hint and returns if nothing was recorded; then
	 * ends playback, validates the name, releases the player and returns the file in the result
	 * intent.
	 */
	private void callBack(){
		if(!hasRecord){
			if(!isRecord){
				Toast.makeText(this, getString(R.string.cmp_r_recode_tip_1), Toast.LENGTH_SHORT).show();
				return;
			}
			stop();
			isRecord=false;
			imgPlay.setImageResource(R.drawable.cmp_r_ic_play);
			imgRecord.setImageResource(R.drawable.cmp_r_ic_tape);
			imgPlay.setEnabled(true);
			tvTitle.setText(getString(R.string.cmp_r_recode_recodeStop));
		}
		if(isPlaying || isPausePlay){
			stopPlay();
		}
		if(!setName()){
			return;
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		Intent intent = new Intent();
		// Unchanged name means no rename is needed.
		if(name.equals(orgName)){
			intent.putExtra("path", audioFile.getPath());
			intent.putExtra("name", audioFile.getName());
			if(audioFile!=null){
				intent.putExtra("size", audioFile.length());
			}
		}else{
			File tempF = new File(path, name + suffix);
			boolean issucess = audioFile.renameTo(tempF);
			// When renameTo fails, the file is returned under its original name instead.
			if(issucess){
				intent.putExtra("path", tempF.getPath());
				intent.putExtra("name", tempF.getName());
				if(tempF!=null){
					intent.putExtra("size", tempF.length());
				}
			}else{
				intent.putExtra("path", audioFile.getPath());
				intent.putExtra("name", audioFile.getName());
				if(audioFile!=null){
					intent.putExtra("size", audioFile.length());
				}
			}
		}
		setResult(C_iRecordVoiceActivity_RequestCode, intent); 
		// Insert skips exit() in finish(), because the recording has already been stopped above.
		isBack = false;
		finish();
	}
	
	
	private void play() {		
		// Playback needs the recorded file to exist on disk.
		if (audioFile != null && audioFile.exists() && !"".equals(path)){
			if (state == RECORDING) {
				Toast.makeText(this, getString(R.string.cmp_r_recode_tip_2), Toast.LENGTH_SHORT).show();
			}else{
				if(mediaPlayer == null){
					mediaPlayer = new MediaPlayer();
				}else{
					// reset() returns a used player to its idle state so setDataSource can be
					// called again.
					mediaPlayer.reset();
				}				
				try {
					mediaPlayer.setDataSource(audioFile.getAbsolutePath());
					mediaPlayer.prepare();
					mediaPlayer.start();
					state = PlAYING;
					handler.sendEmptyMessage(UPDATE);
					imgPlay.setImageResource(R.drawable.cmp_r_ic_record_stop);
					imgRecord.setImageResource(R.drawable.cmp_r_ic_play_pause);
					isPlaying=true;	
					tvTitle.setText(getString(R.string.cmp_r_recode_playing));
				} catch (IllegalArgumentException e) {
					Toast.makeText(this, getString(R.string.cmp_r_recode_tip_3), Toast.LENGTH_SHORT).show();
				} catch (IllegalStateException e) {
					Toast.makeText(this, getString(R.string.cmp_r_recode_tip_3), Toast.LENGTH_SHORT).show();
				} catch (IOException e) {
					Toast.makeText(this, getString(R.string.cmp_r_recode_tip_3), Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			Toast.makeText(this, getString(R.string.cmp_r_recode_tip_1), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Resumes a paused playback; the handler loop is still running, so the time display continues.
	 */
	private void playPause() {
		isPausePlay = false;
		isPlaying = true;
		if(mediaPlayer!=null && !mediaPlayer.isPlaying()){
			mediaPlayer.start();		
			imgRecord.setImageResource(R.drawable.cmp_r_ic_play_pause);
		}
	}
	
	private void pausePlay() {
		if (mediaPlayer!= null && mediaPlayer.isPlaying()) {
			try {
				isPausePlay = true;
				isPlaying = false;
				mediaPlayer.pause();
				imgRecord.setImageResource(R.drawable.cmp_r_ic_play);
				tvTitle.setText(getString(R.string.cmp_r_recode_stopPlay));
			} catch (Exception e) {
				Toast.makeText(this, getString(R.string.cmp_r_recode_tip_4), Toast.LENGTH_SHORT).show();
			}		
		}
	}
	
	private void stopPlay() {
		imgRecord.setEnabled(true);
		imgPlay.setImageResource(R.drawable.cmp_r_ic_play);
		imgRecord.setImageResource(R.drawable.cmp_r_ic_tape);
		// A paused player reports isPlaying() false, so isPausePlay is checked too or a paused
		// clip would never be stopped.
		if (mediaPlayer!= null && (mediaPlayer.isPlaying() || isPausePlay)) {
			mediaPlayer.stop();
			handler.removeMessages(UPDATE);
			state = IDLE;
			imgPlay.setImageResource(R.drawable.cmp_r_ic_play);
			isPlaying = false;
			isPausePlay = false;
			tvTitle.setText(getString(R.string.cmp_r_recode_playEnd));
		}
	}
	
	/**
	 * Stops any recording and releases the player; called from finish() for cancel and back.
	 */
	private void exit() {
		stop();
		if (mediaPlayer!= null){
			mediaPlayer.release();
		}			
	}
	
	/**
	 * Formats seconds as HH:MM:SS with two-digit padding, e.g. 3725 becomes "01:02:05"; hours
	 * above 99 print in full.
	 */
	private String getTime(long time) {
		long second = time % 60;
		long minute = time / 60 % 60;
		long hour = time / 60 / 60;
		String secondS = "";
		String nimuteS = "";
		String hourS = "";
		if (second < 10) {
			secondS = "0" + second;
		} else {
			secondS = "" + second;
		}
		if (minute < 10) {
			nimuteS = "0" + minute;
		} else {
			nimuteS = "" + minute;
		}
		if (hour < 10) {
			hourS = "0" + hour;
		} else {
			hourS = "" + hour;
		}
		return hourS + ":" + nimuteS + ":" + secondS;
	}
	
	@Override
	public void finish() {
		// Cancel, back and insert all end here; only insert skips exit().
		if (isBack) exit();
		super.finish();
	}
	
	
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		
		// The record button pauses playback, resumes a paused clip, or starts and stops recording,
		// in that order of priority.
		if (viewId == R.id.img_record) {
			if (isPlaying) {
				pausePlay();
			} else if (isPausePlay) {
				playPause();
			} else {
				if (!isRecord) {
					record();
					// If record() failed, the button icons and flags are left as they were.
					if (state != RECORDING) return;
					isRecord = true;
					imgRecord.setImageResource(R.drawable.cmp_r_ic_record_stop);
					imgPlay.setImageResource(R.drawable.cmp_r_ic_play_dis);
					imgPlay.setEnabled(false);
					tvTitle.setText(getString(R.string.cmp_r_recode_recoding));
				} else {
					stop();
					isRecord = false;
					imgPlay.setImageResource(R.drawable.cmp_r_ic_play);
					imgRecord.setImageResource(R.drawable.cmp_r_ic_tape);
					imgPlay.setEnabled(true);
					tvTitle.setText(getString(R.string.cmp_r_recode_stopRecode));
				}
			}

		} else if (viewId == R.id.img_paly) {
			if (isPlaying || isPausePlay) {
				stopPlay();
			} else {
				play();
			}
		} else if (viewId == R.id.btn_record_instert) {
			callBack();
		} else if (viewId == R.id.btn_record_cancel) {
			finish();
		} else if (viewId == R.id.ll_recode_edite_name) {
			setNameEdite();
		} else if (viewId == R.id.img_record_edite_name) {
			// The edit icon toggles between opening the editor and committing the typed name.
			if (tvName.getVisibility() == View.VISIBLE) {
				setNameEdite();
			} else {
				setName();
			}
		} 
	}
	
}
