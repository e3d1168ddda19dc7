/*
 * Shows the comment thread for the item whose id arrives in the "id" extra, and lets the user
 * reply. onCreate wires up the input bar and starts loadCommentList. The send button starts
 * SentCommentTask, which adds a local copy through CheatSentCommentTask and posts to the server.
 * The nested tasks and the adapter reach into this class's package-private fields, so content,
 * attachmentIds, comments, adapter and loadingDialog act as state shared between them.
 * onActivityResult records a picked file or photo in hasFile, fileName, filePath, hasPhoto and
 * photoPath, and onKeyDown reports commentCount back to the caller.
 */
package cn.oa.android.app.pms;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.oa.android.api.types.CommentInfo;
import cn.oa.android.api.types.Group;
import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.LoadFileFromIntenet;
import cn.oa.android.app.MainApp;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.ExpressionData;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.util.ExternalStorageUtil;
import cn.oa.android.util.ImageUtil;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.io.InputStream;

import net.tsz.afinal.FinalBitmap;

public class PmsCommentActivity extends BaseActivity {

    /**
     * Shared by loadCommentList and UpLoadThread, each of which creates it on first use.
     */
    ProgressDialog loadingDialog;
    /**
     * The item whose comments are listed and posted; 0 when the intent has no "id" extra.
     */
    int targetId;
    private RelativeLayout inputBar;
    private Button sendButton;
    private ViewFlipper flipper;
    EditText contentEdit;
    private DetailHeadView headView;
    ListView commentList;
    RelativeLayout emptyLayout;
    RelativeLayout attachLayout;
    String fileName;
    String photoPath;
    String filePath;
    /**
     * Set by getAttachment when a download starts; onResume checks it.
     */
    LoadFileFromIntenet fileLoader;
    FinalBitmap bitmapLoader;
    PmsCommentActivity$MyAdapter adapter;
    private ImageView imageView;
    MainApp app;
    Group<CommentInfo> comments;
    /**
     * The last text read from the input box by SentCommentTask; its onPostExecute tests it to
     * choose a toast.
     */
    String content;
    private RelativeLayout photoLayout;
    boolean hasFile;
    /**
     * Comma-joined ids from UpLoadThread, sent with each comment by SentCommentTask; it starts
     * empty.
     */
    String attachmentIds;
    private Integer expressionIcons[];
    private String expressionNames[];
    boolean hasPhoto;
    /**
     * Comments added locally on this screen, incremented by CheatSentCommentTask.
     */
    int commentCount;

    public PmsCommentActivity() {
        // An empty group keeps comments non-null until loadCommentList replaces it.
        comments = new Group<CommentInfo>();
        hasFile = false;
        attachmentIds = "";
        expressionIcons = ExpressionData.smallIconIds;
        expressionNames = ExpressionData.smallExpressionNames;
        hasPhoto = false;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MobileProbe is called only above API level 7, here and in onResume and onPause.
        if(android.os.Build.VERSION.SDK_INT > 7)
            MobileProbe.onCreate(this);
        // Window features must be requested before setContentView or the platform throws.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.comment_list);
        app = (MainApp)getApplication();
        bitmapLoader = FinalBitmap.create(this);
        Intent intent = getIntent();
        // A missing "id" extra gives 0, which is then used as the target for both loading and
        // posting.
        targetId = intent.getIntExtra("id", 0);
        ((RelativeLayout)findViewById(R.id.popup_layout)).setBackgroundColor(Skin.pageBackgroundColor);
        headView = (DetailHeadView)findViewById(R.id.detail_head_bar);
        headView.hideCommentLayout();
        inputBar = (RelativeLayout)findViewById(R.id.comment_bar_root);
        inputBar.setBackgroundResource(Skin.bottomBarBackground);
        sendButton = (Button)inputBar.findViewById(R.id.comment_send);
        contentEdit = (EditText)inputBar.findViewById(R.id.comment_edittext);
        sendButton.setOnClickListener(new android.view.View.OnClickListener() {

            // The empty view is hidden on every tap, including when the box is empty and nothing
            // gets added.
            public void onClick(View v) {
                (new PmsCommentActivity$SentCommentTask(PmsCommentActivity.this)).execute();
                emptyLayout.setVisibility(View.GONE);
            }
        });
        headView.setRightTextRes(R.string.comment_title_reply);
        emptyLayout = (RelativeLayout)findViewById(R.id.comment_empty);
        commentList = (ListView)findViewById(R.id.list_view);
        flipper = (ViewFlipper)findViewById(R.id.expression_flipper);
        imageView = (ImageView)findViewById(R.id.image_preview);
        photoLayout = (RelativeLayout)findViewById(R.id.layout_image);
        attachLayout = (RelativeLayout)findViewById(R.id.layout_file);
        (new PmsCommentActivity$loadCommentList(this)).execute();
    }

    protected void onResume() {
        super.onResume();
        if(android.os.Build.VERSION.SDK_INT > 7)
            MobileProbe.onResume(this);
        // When the loader's download type is 1, the downloaded file is deleted and its
        // notification is cleared on return to this screen.
        if(fileLoader != null && fileLoader.getDownloadType() == 1)
        {
            fileLoader.deleteFile();
            fileLoader.cancelNotification();
        }
    }

    protected void onPause() {
        super.onPause();
        if(android.os.Build.VERSION.SDK_INT > 7)
            MobileProbe.onPause(this);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key returns the number of comments added on this screen under result code 99,
        // then closes.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            Intent intent = new Intent();
            intent.putExtra("commentcount", commentCount);
            setResult(99, intent);
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 200 is handled apart from the request code: it carries filename and filepath
        // extras and shows the file bar in place of the expression flipper.
        if(resultCode == 200)
        {
            hasFile = true;
            fileName = data.getStringExtra("filename");
            TextView filename = (TextView)findViewById(R.id.txt_file_name);
            filename.setText(fileName);
            filePath = data.getStringExtra("filepath");
            filename.setSelected(true);
            flipper.setVisibility(View.GONE);
            attachLayout.setVisibility(View.VISIBLE);
            ImageButton cancelAttachBtn = (ImageButton)findViewById(R.id.btn_remove_file);
            cancelAttachBtn.setOnClickListener(new android.view.View.OnClickListener() {

                // Removing the file only clears hasFile; fileName and filePath keep their values.
                public void onClick(View v) {
                    attachLayout.setVisibility(View.GONE);
                    hasFile = false;
                }
            });
        }
        // Request codes 1 and 0 both set hasPhoto before reading data, so it stays true if a later
        // step throws and is caught.
        if(requestCode == 1)
        {
            try
            {
                hasPhoto = true;
                // Request code 1 expects a Bitmap in the "data" extra.
                Bitmap bm = (Bitmap)data.getExtras().get("data");
                flipper.setVisibility(View.GONE);
                imageView.setImageBitmap(bm);
                photoLayout.setVisibility(View.VISIBLE);
                // With an SD card the bitmap is saved and photoPath is its copy. Otherwise the
                // bitmap goes through ImageUtil.saveMyBitmap and photoPath keeps its previous value.
                if(ExternalStorageUtil.isSdcardExists())
                    photoPath = ImageUtil.saveMyBitmap("image.png", bm, 100);
                else
                    ImageUtil.saveMyBitmap("image.png", bm, 100);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        } else
        if(requestCode == 0)
        {
            hasPhoto = true;
            ContentResolver resolver = getContentResolver();
            try
            {
                Uri originalUri = data.getData();
                android.graphics.BitmapFactory.Options opt = new android.graphics.BitmapFactory.Options();
                // An inSampleSize of 2 halves each side: a 2000x1500 image decodes as 1000x750, a
                // quarter of the pixels.
                opt.inSampleSize = 2;
                InputStream input = resolver.openInputStream(originalUri);
                Bitmap bm;
                try
                {
                    bm = BitmapFactory.decodeStream(input, null, opt);
                }
                finally
                {
                    // The stream is closed in finally, so a failed decode still releases it.
                    if(input != null)
                        input.close();
                }
                imageView.setImageBitmap(bm);
                flipper.setVisibility(View.GONE);
                imageView.setImageBitmap(bm);
                photoLayout.setVisibility(View.VISIBLE);
                // Here photoPath is set whether or not an SD card exists, unlike in the
                // request-code 1 branch.
                photoPath = ImageUtil.saveMyBitmap("image.png", bm, 100);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
