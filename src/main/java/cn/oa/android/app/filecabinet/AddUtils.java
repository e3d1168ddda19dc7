/*
 * Static helpers for the file cabinet: paths under external storage, icon drawables chosen from
 * file-name substrings, an upload size check, cutting a file into numbered .tmp pieces, opening a
 * file in a viewer app and deleting temporary files. split measures the source and hands one byte
 * range to copyChunk, returning the offset where copying stopped. parseFileList is the one
 * instance method and turns a server response into one folder entry per colleague.
 * showCloseNewDialog joins DefaultDialog to clearTemporaryFile.
 */
package cn.oa.android.app.filecabinet;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import cn.oa.android.api.parsers.json.UserParser;
import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.MyFile;
import cn.oa.android.api.types.UserInfo;
import cn.oa.android.app.R;
import cn.oa.android.app.colleague.ColleagueService;
import cn.oa.android.util.ExternalStorageUtil;
import cn.oa.android.util.IntentUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddUtils {
	/**
	 * Both paths are fixed from the external storage root when the class loads; uploadPath ends
	 * with "/" and downloadPath does not.
	 */
	public static String uploadPath =Environment.getExternalStorageDirectory() + "/oacn/upload/";
	public static String downloadPath =Environment.getExternalStorageDirectory() + "/oacn/download";
	/**
	 * Replaced on every parseFileList call with a service built from that call's context.
	 */
	private ColleagueService colleagueService;
	
	public static String getSdCardPath() {
		// The download folder is created on demand, so callers normally get an existing directory.
		File file=new File(downloadPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		return file.getAbsolutePath();
	}
	
	public static String getTempPath(Context context) {
		// The temp folder is created before the SD card check; with no card the user sees a toast
		// and the empty string is returned instead of a path.
		String temppath=Environment.getExternalStorageDirectory() + "/oacn/temp";
		File temp=new File(temppath);
		if (!temp.exists()) {
			temp.mkdirs();
		}
		String path="";
		if(!ExternalStorageUtil.isSdcardExists()){
			Toast.makeText(context, "SD卡不存在,请插入SD卡", Toast.LENGTH_SHORT).show();
		}else{
			path=temp.getAbsolutePath();
		}
		return path;
	}
	
	/**
	 * @return 图片文件返回图标资源，否则返回-1
	 */
	public static int setFileImageType(String fileName) {
		// Only the four extensions isImage tests get the image icon; every other name, .gif
		// included, yields -1.
		if (isImage(fileName)) {
			return R.drawable.file_icon_image;
		} else {
			return -1;
		}

	}

	public static boolean isImage(String fileName) {
		boolean flag = false;
		// A case-insensitive substring test at any index above 0, so "photo.JPG" and "a.png.bak"
		// both match, while a name starting with ".jpg" does not.
		String type = fileName.toLowerCase();
		if (type.indexOf(".jpg") > 0 || type.indexOf(".jpeg") > 0
				|| type.indexOf(".png") > 0 || type.indexOf(".bmp") > 0	) {
			flag=true;
		}
		return flag;
	}


	/**
	 * @return 返回文件类型图标，未知类型返回-1
	 */
	public static int setTypeImage(String fileName) {
		int imageid = -1;
		String type = fileName.toLowerCase();
		// Branches run in order and the first substring hit wins: "plan.cdr" is an image before
		// the audio branch's ".cd" is tried, and "a.pptx" is caught by ".ppt". Audio, video and
		// the system group share the media icon; no hit leaves -1.
		if (type.indexOf(".jpg") > 0 || type.indexOf(".jpeg") > 0
				|| type.indexOf(".png") > 0 || type.indexOf(".gif") > 0
				|| type.indexOf(".bmp") > 0 || type.indexOf(".cad") > 0
				|| type.indexOf(".cdr") > 0 || type.indexOf(".max") > 0
				|| type.indexOf(".vsd") > 0) { //  图片
			imageid = R.drawable.file_icon_image;
		}else if(type.indexOf(".pdf")>0){		//pdf文件		
			imageid=R.drawable.file_icon_pdf;
		}else if(type.indexOf(".txt")>0||type.indexOf(".text")>0){//文本文件
			imageid=R.drawable.file_icon_txt;
		}else if(type.indexOf(".mp3")>0||type.indexOf(".wma")>0||type.indexOf(".wav")>0
				||type.indexOf(".cd")>0||type.indexOf(".md")>0||type.indexOf(".amr")>0){//音乐文件
			imageid=R.drawable.file_icon_media;
		}else if(type.indexOf(".ppt")>0||type.indexOf(".pptx")>0){//演示文稿
			imageid=R.drawable.file_icon_ppt;
		}else if(type.indexOf(".avi")>0||type.indexOf(".mpg")>0||type.indexOf(".div")>0||type.indexOf(".mp4")>0
				||type.indexOf(".wmv")>0||type.indexOf(".mpeg")>0||type.indexOf(".rm")>0||type.indexOf(".3gp")>0
				||type.indexOf(".rmvb")>0){ //视频
			imageid=R.drawable.file_icon_media;
		}else if( type.indexOf(".ini")>0||type.indexOf("tmp")>0	//系统文件
				||type.indexOf(".cfg")>0||type.indexOf(".html")>0
				||type.indexOf(".apk")>0||type.indexOf(".3ds")>0){
			imageid=R.drawable.file_icon_media;
		}else if(type.indexOf(".doc")>0||type.indexOf(".docx")>0){//word文档
			imageid=R.drawable.file_icon_word;
		}else if(type.indexOf(".rar")>0||type.indexOf(".zip")>0){//压缩文件
			imageid=R.drawable.file_icon_zip;
		}else if(type.indexOf(".xls")>0||type.indexOf(".xlsx")>0){//Excel文档
			imageid=R.drawable.file_icon_excel;
		}
		return imageid;
	}
	
	/**
	 * @return 文件大小在 0 到 209715200(200M）之间时返回true
	 */
	public static boolean isEoughSize(String full_path) {
		boolean flag=false;
		File file = new File(full_path);
		try {
			// available() on a fresh stream is taken as the file size; a missing or unreadable
			// file ends in the catch and gives false.
			FileInputStream in = new FileInputStream(file);
			int fileezie;
			try {
				fileezie = in.available();
			} finally {
				in.close();
			}
			// Accepts 1 to 209715200 bytes, so an empty file also fails.
			if (fileezie <= 209715200 && fileezie>0) {
				flag = true;
			} else {
				flag = false;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return flag;

	}
	
	/**
	 * Piece i runs from lastpos to about i*chunkSize; an i of thread_count or more runs to the
	 * end, or returns 0 if lastpos is already there. Example: length 10000, thread_count 4,
	 * chunkSize 2500; i=1, lastpos 0 reads 1024-byte blocks while the pointer is at most 2500 and
	 * returns 3072.
	 */
	public static Long split(String source, int i, Long lastpos, int thread_count) throws IOException {
		  RandomAccessFile inFile = new RandomAccessFile(new File(source),"r");
		  long length = inFile.length();
		  // thread_count must be positive, or this long division throws ArithmeticException.
		  long chunkSize =length/thread_count;	
		  inFile.close();
		  Long fp=0L;
		  if(i<=thread_count-1){
			  fp=copyChunk(source, i, lastpos, i*chunkSize);
		  }else{
			  if((length-lastpos)>0){
				  fp=copyChunk(source,i,lastpos,length);
			  }
		  }
		  return fp;
		 }
	
	/**
	 * The pointer is checked only before each 1024-byte read, so the last block may run past
	 * position; the input pointer where copying stopped is returned.
	 */
	private static Long copyChunk(String source,int i,long fp,long position)throws IOException{
		  File tmp=new File(uploadPath);
		  if (!tmp.exists()) {
			  tmp.mkdirs(); 
		  }
		  // The base name is the text between the last "/" and the last "."; a name without "."
		  // after its last "/" is used whole.
		  String tmp_file =source.substring(source.lastIndexOf("/")+1,source.lastIndexOf(".") > source.lastIndexOf("/") ? source.lastIndexOf(".") : source.length()); 
		  // For "/sdcard/a/report.pdf" with i 2 the piece is "report_2.tmp" in the upload folder.
		  String newfile=tmp.getAbsolutePath()+"/"+tmp_file+"_"+i+".tmp";
		  File tmpfile = new File(newfile);
		  // Deleting first matters because "rw" would otherwise keep an older piece's bytes beyond
		  // what this call writes.
		  if(tmpfile.exists()){
			  tmpfile.delete();
		  }
		  RandomAccessFile inFile = new RandomAccessFile(new File(source),"r");
		  RandomAccessFile part = new RandomAccessFile(new File(newfile),"rw");
		  byte[] buf = new byte[1024]; 
		  int bytes_read; 
		  inFile.seek(fp);
		  while(true){
			  if ((inFile.getFilePointer()) <= position) {
				  bytes_read = inFile.read(buf);
				  if (bytes_read == -1) {
					  break;
				  }
				  part.write(buf, 0, bytes_read);
			  } else {
				  break;
			  } 
		  }
		  fp=inFile.getFilePointer();
		  inFile.close();
		  part.close();
		  return fp;
		 }

	/**
	 * 根据后缀  打开对应的应用
	 */
	public static boolean goToPreView(String full_path, String file_name, Context context) {
		boolean isReaded = false;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// NEW_TASK lets a Context that is not an Activity, such as a service, start the viewer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		IntentUtil.setDataAndType(intent, Uri.fromFile(new File(full_path)), file_name);
		try {
			context.startActivity(intent);
			isReaded = true;
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "暂无支持打开该格式文件的应用",Toast.LENGTH_SHORT).show();
		}
		return isReaded;
	}

	
	/**
	 * Every map needs a "del" value, as it is compared directly; only entries with "1" have the
	 * file at "path" deleted.
	 */
	public static void clearTemporaryFile(List<Map<String, String>> list){  
		int size=list.size();
		for (int i = 0; i < size; i++) {
			if(list.get(i).get("del").equals("1")){
				File file = new File(list.get(i).get("path"));
				if(file.exists()){
					file.delete();
				}
			}
		}
	}
	
	/**
	 * "contents" holds JSON text mapping numeric user codes to file arrays; each code whose name
	 * the colleague lookup resolves becomes a folder entry (type 0, id -1), others are dropped.
	 * Each user in contactId adds a folder from the array under its userNo, which must exist or
	 * JSONException is thrown.
	 */
	public final Group<MyFile> parseFileList(JSONObject json,Context context,int userno,String contactId)
			throws JSONException {
		Group<MyFile> result = new Group<MyFile>();
		colleagueService=new ColleagueService(context);
		JSONObject param = new JSONObject(json.getString("contents"));
		JSONArray instructions = param.names();
		for (int i = 0; i < instructions.length(); i++) {
			String usercode = instructions.getString(i);
			MyFile fileList=new MyFile();
			// A key that is not an integer throws NumberFormatException here.
			fileList.name=colleagueService.getUserName(Integer.parseInt(usercode),userno);
			if(fileList.name!=null){
				fileList.type =0;
				fileList.id=-1;
				JSONArray collegefiles = param.getJSONArray(usercode);
				Group<MyFile> myfilelist = new Group<MyFile>();
				for (int j = 0; j < collegefiles.length(); j++) {
					JSONObject file_param = collegefiles.getJSONObject(j);
					MyFile fileitem=new MyFile();
					fileitem.name=file_param.getString("name");
					fileitem.id=file_param.getInt("documentid");
					fileitem.size=file_param.getInt("size");
					fileitem.path=file_param.getString("realpath");
					// isshare alone is optional and keeps MyFile's default when absent.
					if(file_param.has("isshare")){
						fileitem.isShare=file_param.getInt("isshare");
					}
					fileitem.type=file_param.getInt("type");
					fileitem.modifydate=file_param.getString("modifydate");
					myfilelist.add(fileitem);
				}
				fileList.collegeFiles=myfilelist;
				result.add(fileList);
			}
		}
		if(contactId!=null){
			JSONObject obj=new JSONObject(contactId);
			Map<Integer, UserInfo> usermap = UserParser.parseInfo(obj);
			Set<Entry<Integer, UserInfo>> set = usermap.entrySet();
			for (Entry<Integer, UserInfo> entry : set) {
				UserInfo user = entry.getValue();
				MyFile fileList=new MyFile();
				fileList.name=user.userName;
				fileList.type =0;
				fileList.id=-1;
				JSONArray collegefiles = param.getJSONArray(user.userNo+"");
				Group<MyFile> myfilelist = new Group<MyFile>();
				for (int i = 0; i < collegefiles.length(); i++) {
					JSONObject file_param = collegefiles.getJSONObject(i);
					MyFile fileitem=new MyFile();
					fileitem.name=file_param.getString("name");
					fileitem.id=file_param.getInt("documentid");
					fileitem.size=file_param.getInt("size");
					fileitem.path=file_param.getString("realpath");
					if(file_param.has("isshare")){
						fileitem.isShare=file_param.getInt("isshare");
					}
					fileitem.type=file_param.getInt("type");
					fileitem.modifydate=file_param.getString("modifydate");
					myfilelist.add(fileitem);
				}
				fileList.collegeFiles=myfilelist;
				result.add(fileList);
			}
		}
		return result;
	}

	/**
	 *关闭新建窗口
	 */
	public static void showCloseNewDialog(final Activity activity,final List<Map<String, String>> list) {
	  	// Confirming deletes the marked temporary files when a list is given, then closes the
	  	// activity with a slide animation; this message-mode dialog has no items, so
	  	// onItemSelected stays empty.
	  	new DefaultDialog(activity,R.string.close_new_message,"放弃编辑") {
			@Override
			protected void onPositive() {
				if(list!=null)
					clearTemporaryFile(list);
				 activity.finish();
				 activity.overridePendingTransition(R.anim.push_left_in,R.anim.push_right_out);
			}

			@Override
			protected void onItemSelected(int position) {
				
			}
	  	}.show();
	}
  	 
}
