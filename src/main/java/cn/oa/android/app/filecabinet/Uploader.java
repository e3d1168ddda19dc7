/*
 * Drives the upload of one local file as a chain of background steps that share this object's
 * fields. startUpload reads the size, name and hash and asks the server about the file.
 * handleResponse then branches on the reply: a new file is registered with a block count, a partly
 * stored file resumes by splitting and sending blocks, and a finished file is committed through
 * uploadBlock. Progress is saved through FileService and sent to the handler as message 2.
 */
package cn.oa.android.app.filecabinet;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.api.types.DownLoadInfo;
import cn.oa.android.app.MainApp;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.ParseException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传类
 * 
 */
public class Uploader {
	int userNo;
	int enterpriseNo;
	/**
	 * 当前路径ID
	 */
	private int parentId;
	String serverUrl;
	/**
	 * 是否自动分隔服务端文件
	 */
	public boolean autoSplit = true;

	/**
	 * 当前文件名
	 */
	String fileName;
	AddUtils addUtils;
	/**
	 * 当前文件块编号
	 */
	int blockIndex = 1;
	/**
	 * 当前文件总块数
	 */
	int blockCount;

	/**
	 * Set from File.hashCode, which derives from the path rather than the contents; every request
	 * uses it to identify the file.
	 */
	int fileHash;

	/**
	 * 文件总大小
	 */
	Long fileSize;

	/**
	 * 正在上传的文件路径
	 */
	String filePath;

	FileService fileService;

	DownLoadInfo downloadInfo;
	ApiClient apiClient;
	/**
	 * 当前文件索引
	 */
	Long handle = 0L;

	/**
	 * 是否已取消上传
	 */
	public volatile boolean cancelled = false;

	/**
	 * Raw JSON of the last finish or split reply, which UploadTask step 3 hands to uploadBlock.
	 */
	String pendingJson;

	/**
	 * 上下文
	 */
	private Context context;

	/**
	 * 消息队列
	 */
	private Handler handler;

	HttpCallBack callBack = new UploadCallBack(this);
	private HashMap<String, Integer> params;

	public Uploader(Context context, Handler handler, MainApp app, HashMap<String, Integer> params, String path) {
		this.apiClient = app.getApiClient();
		this.fileService = new FileService(context);
		this.context = context;
		this.handler = handler;
		this.userNo = app.getUserNo();
		this.serverUrl = app.getApiUrl();
		this.enterpriseNo = app.getEnterpriseNo();
		this.params = params;
		this.filePath = path;
		this.addUtils = new AddUtils();
	}

	/**
	 * 进行文件上传检查和计算
	 * 
	 */
	public final void startUpload() {
		File file = new File(filePath);
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(file, "r");
			fileSize = raf.length();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (raf != null)
					raf.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// fileSize stays null when the file cannot be opened, and the upload stops before any
		// server call.
		if (fileSize == null)
			return;

		// The name is everything after the last "/", or the whole path when there is none.
		fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
		parentId = params.get("pid");
		fileHash = file.hashCode();
		new UploadTask(this).execute(0);
	}

	/**
	 * 计算文件应该上传的块数
	 */
	public final void computeBlockCount() {
		// 小于512KB的文件
		if (fileSize.intValue() < 512 * 1024) {
			blockCount = 1;
		} else {
			// 从5块开始
			blockCount = 5;

			// 循环计算，直到块大小小于1MB
			while (fileSize.intValue() / blockCount > 1048576) {
				// Blocks are added until each one is at most 1 MB: a 12582912-byte file stops at
				// 12 blocks, while files from 512 KB up to about 5 MB keep 5.
				blockCount++;
			}
		}
	}

	/**
	 * 提交已上传文件的信息，完成上传
	 */
	public final String uploadBlock(String json) {
		String result = null;
		try {
			JSONObject obj = new JSONObject(json);
			Iterator iterator = obj.keys();

			String newFileName = null;
			String filePath = null;
			String fileExt = null;
			int attachmentId = 0;
			String fileName = null;
			int size = 0;
			String key;
			// Missing keys keep their defaults, null for strings and 0 for numbers, and are sent
			// that way.
			while (iterator.hasNext()) {
				key = (String) iterator.next();
				if (key.equals("filename"))
					fileName = obj.getString(key);
				if (key.equals("newfilename"))
					newFileName = obj.getString("newfilename");
				if (key.equals("filepath"))
					filePath = obj.getString("filepath");
				if (key.equals("fileext"))
					fileExt = obj.getString("fileext");
				if (key.equals("attachmentid"))
					attachmentId = obj.getInt("attachmentid");
				if (key.equals("size"))
					size = obj.getInt("size");
			}
			// params must contain "level" and "fileType" entries; a missing one fails on unboxing.
			int spaceLevel = params.get("level");
			int fileType = params.get("fileType");
			result = apiClient.uploadFile(userNo, enterpriseNo, parentId, spaceLevel, attachmentId,
					newFileName, fileName, filePath,
					fileExt, size,fileType);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ApiException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 初始化文件上传记录
	 */
	private void createDownloadInfo() {
		downloadInfo = new DownLoadInfo(filePath, fileName, fileSize, parentId,params.get("level"),params.get("fileType"));

		fileService.insertRecord(downloadInfo, userNo, enterpriseNo, 0);
		downloadInfo.setRatio(0L);
	}

	/**
	 * 处理服务端回馈的数据
	 * 
	 */
	public final void handleResponse(String msg) {
		try {
			JSONObject obj = new JSONObject(msg);
			if (obj.has("action")) {
				String action = obj.getString("action");
				// 新文件
				if ("add".equals(action)) {
					createDownloadInfo();
					new UploadTask(this).execute(1);
				}

				// 文件续传
				if ("continue".equals(action)) {
					downloadInfo = fileService.findRatio(filePath, userNo, enterpriseNo);
					if (downloadInfo != null) {
						downloadInfo.setPath(filePath);
					} else {
						createDownloadInfo();
					}
					String ready = obj.getString("ready");

					// ready lists the stored blocks. With a comma, the last entry plus one is the
					// next block, so "1,2,3" resumes at 4; otherwise the single number plus one is
					// used.
					if (ready.indexOf(",") > 0) {
						blockIndex = Integer.parseInt(ready.substring(ready.lastIndexOf(",") + 1)) + 1;
					} else {
						blockIndex = obj.getInt("ready") + 1;
					}
					blockCount = obj.getInt("blocks");
					handle = obj.getLong("handle");
					if (autoSplit) {
						new SplitTask(this).execute();
					}
				}

				// 文件上传完毕，进行服务端完成请求
				if ("finish".equals(action)) {
					createDownloadInfo();
					updateProgress(100L);
					pendingJson = msg;
					new UploadTask(this).execute(3);
				}
			}
			// 分隔完毕
			if (obj.has("data")) {
				if (obj.getBoolean("success")) {
					if (autoSplit)
						new SplitTask(this).execute();
				}
			}
			if (obj.has("message")) {
				updateProgress(100L);
				Toast.makeText(context, fileName + obj.getString("message"), Toast.LENGTH_LONG).show();
			}

			if (obj.has("returncode")) {
				// Return code 1000 marks a committed upload, so the user is told and a
				// refresh_List broadcast lets receivers reload.
				if (obj.getInt("returncode") == 1000) {
					Toast.makeText(context, "上传成功", Toast.LENGTH_LONG).show();
					Intent refreshIntent = new Intent();
					refreshIntent.setAction("refresh_List");
					context.sendBroadcast(refreshIntent);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void cancel() {
		// Only the flag is set: UploadThread checks it at start and between buffer writes, and
		// UploadCallBack ignores replies once it is set, but UploadTask and SplitTask do not read
		// it.
		cancelled = true;
	}

	/**
	 * 更新上传进度
	 * 
	 * @param progress
	 */
	public final void updateProgress(Long progress) {
		downloadInfo.setRatio(progress);

		fileService.updateRecord(downloadInfo, userNo, enterpriseNo, 0);

		Message message = new Message();
		message.what = 2;
		message.obj = filePath;
		message.getData().putLong("done", progress);
		handler.sendMessage(message);
	}

	/**
	 * 处理分隔操作后服务端回馈的数据
	 * 
	 * @param msg
	 */
	public final void handleSplitResponse(String msg) {
		try {
			JSONObject obj = new JSONObject(msg);
			// A success reply with ready moves on to the block after the reported one and splits
			// it. Without ready, all blocks are in, so the reply is committed through step 3. A
			// reply without success ends the chain.
			if (obj.getBoolean("success")) {
				if (obj.has("ready")) {
					blockIndex = obj.getInt("ready") + 1;
					new SplitTask(this).execute();
				} else {
					pendingJson = msg;
					new UploadTask(this).execute(3);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
