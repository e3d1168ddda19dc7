/*
 * Uploads a background task's attachments one file at a time. start finds the first existing
 * attachment and asks the server about its hash, and panduan routes the reply to registering the
 * file, resuming at a given block, or finishing it. Each block is sent by
 * TaskUploader$UploadThread, after TaskUploader$SplitTask writes a block file when there are
 * several blocks. Results come back through handler to updateProgress and updateQueue, which start
 * the next block or move to the next attachment through onBlockUploaded. All steps share package
 * fields such as currentBlock, handle, blockCount and uploadedBytes, and each checks cancelled
 * before going on.
 */
package cn.oa.android.app.background;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import cn.oa.android.api.AfinalClient;
import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.types.BackTaskInfo;
import cn.oa.android.app.MainApp;
import cn.oa.android.app.filecabinet.AddUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskUploader {
    /**
     * Block numbers start at 1 and reach blockCount for the last block.
     */
    int currentBlock = 1;
    /**
     * Bytes written for the last block, set by the upload thread and used to re-count progress
     * when a block is resent on a resumed upload.
     */
    long lastBlockOffset;
    /**
     * 0 means a fresh upload; a server-sent handle marks a resumed one and is sent with every
     * block.
     */
    long handle = 0L;
    String filePath;
    String userApi;
    /**
     * Running count toward totalSize, reseeded from the database for each attachment and increased
     * by the upload thread.
     */
    long uploadedBytes;
    /**
     * Last reported percent; the upload thread only posts values above it.
     */
    int ratio;
    String fileName;
    String shortName;
    int hashCode;
    int blockCount;
    private String taskId;
    Context context;
    AddUtils addUtils;

    int enterpriseNo;
    int userNo;

    private int attIndex;
    private int attCount;

    /**
     * Size of all attachments of the task, the divisor for every percentage.
     */
    long totalSize;
    private List<AttInfo> attList;
    private AfinalClient client;

    private TaskSqlite sqlite;
    private long fileLength;
    /**
     * Written by cancel and read by the upload thread, hence volatile.
     */
    public volatile boolean cancelled = false;
    private AttInfo currentAtt;
    TaskManager$TaskCallBack callBack;
    
    boolean hasAddress;
    String address;
    double latitude;
    double longitude;
    String signed;
    
    public boolean enabled=true;
    
    /**
     * Handler() binds to the looper of the thread that constructs this object, so progress and
     * replies are handled on that thread.
     */
    public Handler handler = new TaskUploader$1(this);
        
	/**
	 * 上传队列任务
	 * */
	HttpCallBack httpCallBack = new TaskUploader$2(this);

	public TaskUploader(Context cx, MainApp app) {
		client = app.getAfinalClient();
		sqlite = TaskSqlite.getInstance(cx);
		context = cx;
		userNo = app.getUserNo();
		addUtils=new AddUtils();
	}
	
	/**
	 *开始上传
	 */

	public final void start(List<AttInfo> attachList, BackTaskInfo info) {
        // Block state is cleared first, and cancelled is cleared below, so a cancelled uploader
        // can be started again.
        reset();
		attList = null;
		callBack = null;
		attList = attachList;
		callBack = info.getCallBack();
		attCount = attList.size();//附件数量
		taskId = info.getId();//ID
		ratio = info.getNowRatio();//百分比
		totalSize = info.getAttSize();//附件大小

		userApi = info.getUserApi();
		enterpriseNo = info.getEnterNo();
		
		// Type 11 tasks whose ajax params carry "adress" also set hasAddress, coordinates and
		// signed, and a non-numeric "lati" or "lon" throws from start; type 7 sets only address.
		// These fields are not cleared by reset, so values from an earlier start stay unless
		// overwritten.
		if(info.getTaskType()==11){
			if(info.getAjaxParmas().b("adress")){
				this.hasAddress = true;
				this.address= info.getAjaxParmas().a("adress");
				this.latitude=Double.parseDouble(info.getAjaxParmas().a("lati"));
				this.longitude=Double.parseDouble(info.getAjaxParmas().a("lon"));
				this.signed=String.valueOf(info.getAjaxParmas().a("issign"));
			}
		}else if(info.getTaskType() == 7 && info.getAjaxParmas().b("location_address")){
			this.address = info.getAjaxParmas().a("location_address");
		}
		if(cancelled){
			cancelled = false;
		}
		
		locateAttachment(0);
	}
	
	private void reset(){
		currentBlock = 1;// 当前块
		handle = 0;// 句柄
		lastBlockOffset = 0;// 最后块偏移量
		uploadedBytes = 0;// 已经上传字节,从数据查询
	}

    /**
     * 定位上传的附件
     */
	private void locateAttachment(int fromIndex) {
		// Attachments whose file is missing are skipped; running past the end calls onFinish, and
		// a cancel ends the loop with no callback.
		for(int j = fromIndex;!cancelled ;j++){
			if (j >=attCount) {
				callBack.onFinish();
				break;
			}
			uploadedBytes = sqlite.sumAttachmentSize(taskId);//从数据库查询已上传的字节数
	        attIndex=j;
	        currentAtt=attList.get(j);//获得一个附件
			filePath = currentAtt.getFilePath();
			fileName = currentAtt.getFileName();

			File file = new File(filePath);

            if(file.exists()){
                // shortName is the part after the last "/", used to name block temp files.
                shortName = filePath.substring(filePath.lastIndexOf("/") + 1);
                RandomAccessFile raf = null ;
                try {
                    raf = new RandomAccessFile(file, "r");
                    // If the length cannot be read, fileLength keeps the previous attachment's
                    // value.
                    fileLength = raf.length();
                      
                } catch (Exception e) {
                    e.printStackTrace();
                }finally{
                    try {
                        if (raf != null) {
                            raf.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }


                // Taken from the path, so a resumed upload of the same file finds its record.
                hashCode = file.hashCode();
                // The hash check reply comes back through httpCallBack to panduan.
                sendRequest(0);
                break;
            }
		}
  	}
	/**
	 * 算出块数
	 */
	private void computeBlockCount() {
        // A 300 KB file gives 1 block; from 512 KB up the count starts at 2 and grows until each
        // block is at most 1 MB, so 5242880 bytes gives 5.
        if (fileLength < 524288L) {//如果文件小于512K就不分块
			blockCount = 1;
		} else {//分块
            //每块大小不超过1M
            //如果文件大小小于1M,分成两块
            blockCount = 2;
			while (fileLength / blockCount > 1048576L) {
				blockCount++;
			}
		}
	}

	/**
	 * 单个文件上传完
	 */

	private void onBlockUploaded(String msg) {
		// The server's attachmentid is stored against filePath; if the reply lacks it, storing and
		// deletion are skipped but the next attachment still starts.
		try {
			JSONObject json = new JSONObject(msg);
			String attachmentId = json.getString("attachmentid");//"{"action":"finish","attachmentid":227}";
			sqlite.updateAttId(filePath, attachmentId);
			if(1==currentAtt.getFileDel()){//需要删除文件 1需要删除  0不需要删除
				File f=new File(currentAtt.getFilePath());
				if(f.exists()){
					f.delete();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
        attIndex++;
		// 默认上传成功
		if(attIndex < attCount){
			reset();
			locateAttachment(attIndex);
		}else{
			 callBack.onFinish();
		}
	}

	/**
	 * 计算hash和上传文件block0 \block1 block2 ....
	 * */
	private void sendRequest(int step) {
        if(cancelled){
            return;
        }
        System.out.println("哈希code : " + hashCode);
		// Step 0 checks the hash; any other step computes blocks and registers the file with its
		// suffix. Both replies go to panduan.
		if (step == 0) {
			client.checkHashCode(userNo, enterpriseNo, hashCode, userApi,
					httpCallBack);
		} else {
			computeBlockCount();
			// The suffix keeps the dot, and is empty when fileName has no dot.
			int dot = fileName.lastIndexOf(".");
			String suffix = dot >= 0 ? fileName.substring(dot) : "";
			client.addHashCode(userNo, enterpriseNo, fileName, fileLength,
					hashCode, blockCount, suffix, userApi, httpCallBack);
		}
	}

	
	/**
	 * 取消
	 */
	public final void cancel(){
	    // Block state is cleared, and a running upload thread or split stops at its next cancelled
	    // check.
	    cancelled = true;
		//小图上传的情况,message队列里有可能还没移除,如果这时刚好达到100%,
		//可能会出现更新进度，导致删除不了文件.这里再需要设置一次
		reset();
	}
	
	/**
	 * 根据上传情况来更新界面及更新数据
	 * */
	public final  void updateProgress(int per) {
        if(cancelled){
            return;
        }
		// 没有传进百分比,则计算
		if(per == -1){
			uploadedBytes = sqlite.sumAttachmentSize(taskId);
			int percent = (int) (uploadedBytes * 100 / totalSize);
            ratio = percent;
			per = percent;
		}
		
		sqlite.updateUploadSize(ratio, taskId);
        if (callBack != null) {
            callBack.onProgress(per);
        }

	}

	/**
	 * 上传判断
	 * */
	public final void panduan(String result) {
		try {
			JSONObject json = new JSONObject(result);
			// "add" registers the file; "continue" resumes after the highest ready block, so ready
			// "1,2,3" gives block 4 and ready 2 gives block 3; "finish" means the server already
			// has the whole file.
			if (json.has("action")) {
				String action = json.getString("action");// finish add continue ready
	            if ("add".equals(action)) {// 还没有上传文件,进行上传
	                sendRequest(1);
	            }
	            if ("continue".equals(action)) {// 断点续传
	            	String tip = json.getString("ready");
	            	if(tip.indexOf(",")>0){//如果是逗号增长
	            		currentBlock = Integer.parseInt(tip.substring(tip.lastIndexOf(",")+1)) + 1;
	            	}else{
	            		currentBlock = json.getInt("ready") + 1;
	            	}
	                blockCount = json.getInt("blocks");
	                handle = json.getLong("handle");
	                startUpload();
	            }
	            if ("finish".equals(action)) {
	            	this.updateProgress(-1);
	                // 表示当前上传的文件已经传完毕
	                 onBlockUploaded(result);
	            }
			}

			// These checks run even when "action" was present. A block reply continues only on
			// success, and fails the task otherwise, as a reply with a message or one that is not
			// JSON does.
			if (json.has("data")) {// block 上传完成
                boolean flag = json.getBoolean("success");
                // 继续上传
                if (flag) {
                    startUpload();
                } else {
                    callBack.onResult(null, true, null);
                }
			}
			
			if(json.has("message")){//返回异常
				this.updateProgress(-1);
				//通知列表，文件上传失败
				Toast.makeText(this.context, fileName+json.getString("message"), Toast.LENGTH_LONG).show();
				callBack.onResult(null, true, json.getString("message"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			callBack.onResult(null, true, null);
		}

	}

	/**
	 * 开始上传
	 * */
	private void startUpload() {
        if(cancelled){
            return;
        }
		// A single block sends the file itself; several blocks are first split into a temp file.
		if (blockCount == 1) {// 只有一个块,直接 上传
			File f = new File(filePath);
			new TaskUploader$UploadThread(this, f).start();
		} else {
			new TaskUploader$SplitTask(this).execute();
		}
	}

    /**
     * 处理块上传后服务器的返回结果
     *
     * @param msg
     */
    public final void updateQueue(String msg) {
            // Success with "ready" moves to the next block, and success without it ends the file.
            // Success false fails the task unless it was cancelled. A parse error restarts the
            // current block.
            try {
                JSONObject json = new JSONObject(msg);
                if (json.getBoolean("success")) {
                    if(json.has("ready")){
                        currentBlock = json.getInt("ready") + 1;//继续处理
                        new TaskUploader$SplitTask(this).execute();
                    }else{//单个文件上传完
                        onBlockUploaded(msg);
                    }
                } else if (!cancelled) {
                    callBack.onResult(null, true, null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                startUpload();
            }

    }
}
