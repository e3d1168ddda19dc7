/*
 * Records microphone audio in pausable segments, plays the result back and hands it to a bound
 * download service for upload. A record tap starts a MediaRecorder into a temp file. Each pause or
 * stop adds that file to segmentPaths, and once two entries exist mergeSegments joins them into
 * one file named after the name field. The play and stop buttons pick their action from their
 * current label text, moving between pause, resume, playback and upload. One Handler drives both
 * the clock text, once a second, and the seek bar, every 100 ms. Upload renames the final file to
 * the entered name and finishes the activity.
 */
package cn.oa.android.app.filecabinet;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.MyImageButton;
import cn.oa.android.app.widget.NewItemView;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.util.ExternalStorageUtil;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class FileRecorderActivity extends BaseActivity {

	/**
	 * Gives a minute-stamped default name built only from digits and underscores, which the later
	 * rename and merge use as a file name.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm");
	TextView hourText, minuteText, secondText;
	NewItemView nameView;
	Button startButton;
	ImageView recordIcon;
	RelativeLayout recordPanel;
	LinearLayout recordLayout;
	MyImageButton playButton, stopButton;
	SeekBar playProgress;
	MediaRecorder recorder;
	/**
	 * The file of the current or last recording: the audio dir at first, a temp segment while
	 * recording, the merged file after a merge, and the source of playback and upload.
	 */
	File outputFile;
	MediaPlayer player;
	/**
	 * Cleared by pauseRecording, which has already released the recorder, and by a start that
	 * failed, so the stop branch must not call stopRecording again.
	 */
	boolean recordingActive = true;
	boolean playPrepared = false;
	/**
	 * Filled from the intent extras pid, level and filetype (0 when absent) and passed unchanged
	 * with the upload; it stays null when no SD card was found.
	 */
	HashMap<String, Integer> uploadParams;
	/**
	 * Paths of finished segments; after each merge it holds only the merged file.
	 */
	private List<String> segmentPaths;
	private int pausePosition;

	/**
	 * Set only in onServiceConnected; until then an upload tap does nothing, since the upload
	 * branch tests it.
	 */
	boolean serviceBound;
	DownLoadService.DownloadBinder downloadBinder;
	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			downloadBinder = (DownLoadService.DownloadBinder)service;
			serviceBound = true;
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT > 7) {
			MobileProbe.onCreate(this);
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		this.setContentView(R.layout.file_recorder);
		playProgress = (SeekBar) super.findViewById(R.id.recorderPlayProgress);
		playProgress.setProgressDrawable(getResources().getDrawable(Skin.seekBarProgress));
		playProgress.setOnSeekBarChangeListener(seekListener);
		playProgress.setProgress(0);
		
		hourText = (TextView) super.findViewById(R.id.hour);
		minuteText = (TextView) super.findViewById(R.id.minute);
		secondText = (TextView) super.findViewById(R.id.second);
		nameView = (NewItemView) super.findViewById(R.id.recorderName);
		nameView.setContentText(" 录音" + dateFormat.format(new Date()));
		startButton = (Button) super.findViewById(R.id.startRecord);
		recordIcon = (ImageView) super.findViewById(R.id.recordProgress);
		
		recordPanel = (RelativeLayout) super.findViewById(R.id.recorderPanel);
		playButton = (MyImageButton) super.findViewById(R.id.play);
		stopButton = (MyImageButton) super.findViewById(R.id.stop);
		
		startButton.setBackgroundResource(Skin.recordButtonBg);
		playButton.setBackgroundResource(Skin.imageButtonBg);
		stopButton.setBackgroundResource(Skin.imageButtonBg);
		playButton.setIconResource(R.drawable.pause);
		stopButton.setIconResource(R.drawable.stop);
		playButton.setLabelText(R.string.pause);
		stopButton.setLabelText(R.string.stop);
		recordLayout = (LinearLayout) findViewById(R.id.recordLayout);
		
		RelativeLayout root = (RelativeLayout) findViewById(R.id.root);
		root.setBackgroundDrawable(Skin.pageBackground);
		DetailHeadView detailHead = (DetailHeadView) findViewById(R.id.headcontrol);
		detailHead.hideCommentLayout();
		detailHead.setRightTextRes(R.string.file_recorder);
		detailHead.setBackClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showExitDialog();
			}
		});
		// Points at the audio directory itself until the first recording replaces it with a
		// segment file.
		outputFile = getAudioDir();
		segmentPaths = new ArrayList<String>();

		// Without an SD card no click listeners, params, service or player are set up, so the
		// buttons do nothing and player stays null.
		if(!ExternalStorageUtil.isSdcardExists()){			
			Toast.makeText(this, R.string.alert_nosdcard, Toast.LENGTH_LONG).show();
		}else{
			startButton.setOnClickListener(clickListener);
			playButton.setOnClickListener(clickListener);
			stopButton.setOnClickListener(clickListener);
			Intent params = getIntent();
			int pid = params.getIntExtra("pid", 0);
			int level = params.getIntExtra("level", 0);
			int fileType = params.getIntExtra("filetype", 0);
			uploadParams = new HashMap<String, Integer>();
			uploadParams.put("pid", pid);
			uploadParams.put("level", level);
			uploadParams.put("fileType", fileType);
			
			Intent bindIntent = new Intent(getApplicationContext(), DownLoadService.class);
			// Starting as well as binding keeps the service running after this activity finishes.
			startService(bindIntent);
			bindService(bindIntent, serviceConnection, BIND_AUTO_CREATE);
			player = new MediaPlayer();
		}

	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
				int id = view.getId();
				switch(id){
				
				// The start button is disabled here, so it works once; later pauses and resumes go
				// through the play button.
				case R.id.startRecord:
					startButton.setBackgroundResource(Skin.recordingButtonBg);
					recordIcon.setVisibility(View.GONE);
					startButton.setEnabled(false);
					recordLayout.setVisibility(View.VISIBLE);
					recordPanel.setVisibility(View.VISIBLE);
					startRecording();
					break;
				
				
				case R.id.play:
					// The branch is picked by the label shown now: play starts playback, pause
					// pauses playback or recording, and any other label, such as the one set when
					// a recording pauses, resumes recording into a new segment.
					if ("播放".equals(playButton.getLabelText())) {
						playRecording();
						// Set after the first play so later plays resume the prepared player
						// instead of setting its data source again.
						playPrepared = true;
						playButton.setIconResource(R.drawable.pause);
						playButton.setLabelText(R.string.pause);
					} else if ("暂停".equals(playButton.getLabelText())) {
						playButton.setIconResource(R.drawable.realtime);
						playButton.setLabelText(R.string.realtime);
						// playPrepared tells the two pause cases apart: it is false for the whole
						// recording phase and true once playback has begun.
						if (playPrepared) {
							playButton.setIconResource(R.drawable.play);
							playButton.setLabelText(R.string.play);
							pausePlayback();
						}else{
							pauseRecording();
						}
	
					} else {
						playButton.setIconResource(R.drawable.pause);
						playButton.setLabelText(R.string.pause);
						// Each resume records a new temp segment, which the next pause or stop
						// merges into the named file.
						startRecording();
					}
	
					break;
				case R.id.stop:
					// The first tap ends recording and turns this button into upload; the next tap
					// uploads.
					if ("停止".equals(stopButton.getLabelText())) {
						// Skipped after a pause, because the recorder is already released and the
						// field is null.
						if (recordingActive) {
							stopRecording();
						}
						playButton.setIconResource(R.drawable.play);
						playButton.setLabelText(R.string.play);
						stopButton.setIconResource(R.drawable.upload_file_bottom);
						stopButton.setLabelText(R.string.upload);
					} else {
						//如果播放中点击上传，需要停掉
						if(player.isPlaying()){
							handler.removeCallbacks(progressTask);
							player.stop();
						}
						if(serviceBound){
							// The file must pass the AddUtils size check; otherwise a toast
							// reports it and the screen stays open.
							if(AddUtils.isEoughSize(outputFile.getAbsolutePath())){
								// An empty name, or one that makes no file, blocks the upload and keeps the
								// activity open.
								if(nameView.getContentText().length()>0){
									// Segments left unmerged by such a name are merged under the name now given.
									if(segmentPaths.size() > 1){
										mergeSegments();
									}
									// The name field text becomes the file name, e.g. a field
									// holding memo gives audio/memo.amr.
									File targetFile = new File(getAudioDir(), nameView.getContentText() + ".amr");
									if (!outputFile.renameTo(targetFile)) {
										Toast.makeText(FileRecorderActivity.this, "录音文件名无效，请重新命名", Toast.LENGTH_LONG).show();
										return;
									}
									// A recording merged under this name already is the target file.
									if (!outputFile.equals(targetFile)) {
										outputFile.delete();
									}
									// downloadBinder is assigned in onServiceConnected, which the
									// serviceBound test above guarantees.
									downloadBinder.startUpload(targetFile.getAbsolutePath(), uploadParams);
									Toast.makeText(FileRecorderActivity.this, "开始上传", Toast.LENGTH_LONG).show();
									finish();
								}else{
									Toast.makeText(FileRecorderActivity.this, "请为录音文件命名", Toast.LENGTH_LONG).show();
								}
								
							}else{
								Toast.makeText(FileRecorderActivity.this, "该文件大小不符合上传标准，暂不支持上传，已经自动跳过该文件", Toast.LENGTH_LONG).show();
							}							
	
						}
					}
					break;
					default:
						break;
				}
		}
	};

	/**
	 * Removes any queued tick, so the clock text stays at its last value.
	 */
	public final void stopTimer() {
		handler.removeCallbacks(timerTask);
	}

	/**
	 * Reads the three clock fields back, adds one second with carry and writes them out with two
	 * digits and the colons the fields show; e.g. 00:, 59:, 59 becomes 01:, 00:, 00. It reposts
	 * itself every 1000 ms until stopTimer removes it. The hour has no cap and shows three digits
	 * from 100.
	 */
	Runnable timerTask = new Runnable() {
		@Override
		public void run() {
			int hour = Integer.parseInt(hourText.getText().toString()
					.replace(":", ""));
			int minute = Integer.parseInt(minuteText.getText().toString()
					.replace(":", ""));
			int second = Integer.parseInt(secondText.getText().toString());
			if (second < 59) {
				second++;
			} else {
				if (minute < 59) {
					minute++;
					second = 0;
				} else {
					hour++;
					minute = 0;
					second = 0;
				}
			}
			String hour_result = hour + ":";
			if (hour < 10) {
				hour_result = "0" + hour + ":";
			}
			String minute_result = minute + ":";
			if (minute < 10) {
				minute_result = "0" + minute + ":";
			}
			String second_result = String.valueOf(second);
			if (second < 10) {
				second_result = "0" + second;
			}

			hourText.setText(hour_result);
			minuteText.setText(minute_result);
			secondText.setText(second_result);
			handler.postDelayed(timerTask, 1000);
		}
	};

	/**
	 * Created on the main thread, so the timer and progress tasks run there and may update views.
	 */
	Handler handler = new Handler() {
	};

	/**
	 * Moves the seek bar to the player position in ms every 100 ms while playing; once playback
	 * ends it stops reposting and sets the button back to play.
	 */
	Runnable progressTask = new Runnable() {
		@Override
		public void run() {
			playProgress.setProgress(player.getCurrentPosition());
			if (player.isPlaying()) {
				handler.postDelayed(progressTask, 100);
			} else {
				handler.removeCallbacks(progressTask);
				playButton.setIconResource(R.drawable.play);
				playButton.setLabelText(R.string.play);
			}
		}
	};

	/**
	 * Each call records into a new temp file in the audio dir. When the file or prepare fails, the
	 * recorder is released and the screen is left as after a pause, with no timer.
	 */
	public final void startRecording() {
		try {
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.RAW_AMR);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			// createTempFile adds a unique part to the name, so segments do not overwrite one
			// another.
			outputFile = File.createTempFile("record_", ".amr", getAudioDir());
			recorder.setOutputFile(outputFile.getAbsolutePath());
			// Set before prepare so that a failure below can clear it again.
			recordingActive = true;
			recorder.prepare();
			recorder.start();
		} catch (IOException e) {
			e.printStackTrace();
			recorder.release();
			recorder = null;
			recordingActive = false;
			playButton.setIconResource(R.drawable.realtime);
			playButton.setLabelText(R.string.realtime);
			Toast.makeText(this, "录音失败", Toast.LENGTH_LONG).show();
			return;
		}
		// The clock starts only once the recorder is running.
		handler.post(timerTask);
	}

	/**
	 * Stops and releases the recorder and lists the finished segment. From the second segment on
	 * it merges it into the named file, so the list is back to one entry after each pause.
	 */
	public final void pauseRecording(){
		stopTimer();
		recorder.stop();
		segmentPaths.add(outputFile.getAbsolutePath());
		recorder.release();
		recorder = null;
		recordingActive = false;
		if(segmentPaths.size() > 1){
			mergeSegments();
		}
	}
	
	/**
	 * Works like a pause, except that recordingActive stays set.
	 */
	public final void stopRecording() {
		stopTimer();
		recorder.stop();
		segmentPaths.add(outputFile.getAbsolutePath());
		recorder.release();
		recorder = null;
		if(segmentPaths.size() > 1){
			mergeSegments();
		}
	}

	/**
	 * Prepares the player from outputFile on the first call only and sets the seek bar max to the
	 * duration in ms, so bar progress and seekTo use the same unit. Errors are logged and the
	 * player is left as it was.
	 */
	public final void playRecording() {
		if (!player.isPlaying()) {
			try {
				if (!playPrepared){
					player.setDataSource(outputFile.getAbsolutePath());
					player.prepare();
					playProgress.setVisibility(View.VISIBLE);
					playProgress.setMax(player.getDuration());
				}
				player.start();
				handler.post(progressTask);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * A later start() in playRecording resumes from the position where the player paused.
	 */
	public final void pausePlayback(){
		if(player != null){
			player.pause();
			pausePosition = player.getCurrentPosition();
			handler.removeCallbacks(progressTask);
		}
		
	}

	SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
		public void onStopTrackingTouch(SeekBar seekBar) {
			
		}
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if (fromUser) {
				// Only user drags seek; progress set by progressTask also fires this callback,
				// with fromUser false.
				player.seekTo(progress);
			}
		}
	};

	
	// Joins the recorded AMR segments into one file, skipping the 6-byte header of every segment after the first
	private void mergeSegments(){
		File firstSegment = new File(segmentPaths.get(0));
		// The merged file sits beside the segments and is named from the name field, e.g. memo
		// gives memo.amr.
		File mergedFile = new File(firstSegment.getParent() + File.separator
				+ nameView.getContentText() + ".amr");
		// From the second merge on, the first entry is the merged file itself: it is appended to.
		boolean appending = firstSegment.equals(mergedFile);
		if (!mergedFile.exists()) {
			try {
				mergedFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(mergedFile, appending);
		} catch (IOException e) {
			e.printStackTrace();
			// A name that makes no file, such as one with "/", leaves the segments listed for the
			// next merge.
			return;
		}
	    
	    // When appending, index 0 is the merged file itself, so copying starts with the newest
	    // segment.
	    for(int i = appending ? 1 : 0;i < segmentPaths.size();i++){
	    	File segment = new File(segmentPaths.get(i));
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(segment);
				// The buffer is sized to the whole segment, so one read normally fills it.
				byte[] buffer = new byte[fis.available()];
				int filelen = buffer.length;
				Log.d("RECORD-LENGTH", filelen+"");
				// Segments after the first lose their leading 6 bytes, the AMR header, so the
				// result keeps a single header; e.g. a 1006-byte segment adds 1000 bytes.
				int offset = 6;
				if(i == 0){
					while ((fis.read(buffer)) != -1) {
						fos.write(buffer);
					}
				}else{
					while ((fis.read(buffer)) != -1) {
						fos.write(buffer, offset, filelen - offset);
					}
				}
				fos.flush();
				fis.close();
				// Each copied segment file is deleted; for index 0 that is the first temp segment,
				// now inside the merged file.
				segment.delete();
			} catch (Exception e) {
				e.printStackTrace();
			} 
			
	    }
	    try {
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	    // Leaves the merged file as the one entry, so the next pause again makes the list size 2
	    // and triggers a merge.
	    segmentPaths.subList(1, segmentPaths.size()).clear();
	    segmentPaths.set(0, mergedFile.getAbsolutePath());
		// Playback, later merges and upload then read the merged file.
		outputFile = mergedFile;
	}
	
	/**
	 * mkdir creates only the last level, so the external storage directory must already exist.
	 */
	private static File getAudioDir() {
		File dir = new File(Environment.getExternalStorageDirectory(), "audio");
		if (!dir.exists())
			dir.mkdir();
		return dir;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Build.VERSION.SDK_INT > 7) {
			MobileProbe.onResume(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (Build.VERSION.SDK_INT > 7) {
			MobileProbe.onPause(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Playback is paused while the screen is hidden; the player is released when it closes.
		if (player != null && player.isPlaying()) {
			playButton.setIconResource(R.drawable.play);
			playButton.setLabelText(R.string.play);
			pausePlayback();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (player != null) {
			player.release();
		}
		// A screen closed while recording, as by the back key, frees the microphone here.
		stopTimer();
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
	}

	/**
	 * Confirming stops the clock and any running recorder, then closes the screen without
	 * uploading; cancelling leaves everything as it was.
	 */
	public final void showExitDialog() {
		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle("重要提示")
				.setMessage("本操作将不会保存录音信息.")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								stopTimer();
								if (recorder != null) {
									recorder.stop();
									recorder.release();
									recorder = null;
								}
								finish();
							}
						}).setNegativeButton("取消", null).show();

	}
}
