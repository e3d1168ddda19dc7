/*
 * Lets the user edit their profile: it shows the name and signature from the launching intent and
 * loads the current avatar from the API server. Tapping the signature row opens
 * ProfileEditSignatureActivity with request code 300, and a result code of 300 copies the returned
 * text into the signature view. The avatar runs as a chain of results in onActivityResult: request
 * code 1 or 0 supplies a source image, code 99 follows a 48x48 crop, and code 100 follows a
 * 165x200 crop of the same source. After the last crop, UpLoadTask sends both files in the
 * background. The temporary file paths are kept in fields so that onDestroy can delete whatever is
 * left.
 */
package cn.oa.android.app;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.types.UserInfo;
import cn.oa.android.app.common.BtnPhotoOnClick;
import cn.oa.android.app.filecabinet.AddUtils;
import cn.oa.android.app.login.LoginConfig;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.ProgressDialog;
import cn.oa.android.app.widget.Skin;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.io.File;
import java.io.IOException;

import net.tsz.afinal.FinalBitmap;

public class ProfileEditActivity extends BaseActivity {

    private DetailHeadView headView;
    private Button         firstButton, secondButton;

    /**
     * Deletes the file only if it exists. The boolean result of delete is ignored, so a failed
     * delete leaves the file in place without any error.
     */
    private static void deleteTempFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    ImageView             avatarView;
    private BtnPhotoOnClick photoClickListener;
    /**
     * photoUri holds the source image between steps. The code-99 step crops it a second time, so
     * it must still hold the URI set by the code-1 or code-0 step.
     */
    private Uri            photoUri, cameraUri;
    /**
     * An empty string means no file has been produced yet. onDestroy skips empty paths, and the
     * final step uploads only when both crop paths are set.
     */
    private String tempPath      = "", smallImagePath = "", bigImagePath = "";

    /**
     * Created in onCreate, it loads the avatar URL into avatarView, and UpLoadTask calls it again
     * after a successful upload.
     */
    FinalBitmap           bitmapLoader;

    TextView              remarkView;
    private TextView      nameView;
    private RelativeLayout  signatureLayout;
    private String        remark  = "";
    private boolean       isCrop  = true;      // 标注无论相机还是系统图库都是要截图的

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MobileProbe is called only on API level 8 and above. onResume and onPause use the same
        // check.
        if (Build.VERSION.SDK_INT > 7) {
            MobileProbe.onCreate(this);
        }
        // Window features must be requested before setContentView, because Android rejects the
        // request once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.profile_edit);
        bitmapLoader = FinalBitmap.create(this);

        ((LinearLayout) findViewById(R.id.main_ll)).setBackgroundColor(
                getResources().getColor(Skin.backgroundColorRes));
        headView = (DetailHeadView) findViewById(R.id.head);
        headView.hideCommentLayout();
        headView.setRightText("编辑个人资料");

        avatarView = (ImageView) findViewById(R.id.avatar_image);
        nameView = (TextView) findViewById(R.id.name_ed);

        nameView.setText(getIntent().getStringExtra("name"));

        remarkView = (TextView) findViewById(R.id.sign_ed);
        // A blank or whitespace-only remark leaves the view's layout text unchanged and keeps the
        // field remark as an empty string.
        if (!getIntent().getStringExtra("remark").trim().equals("")) {
            remarkView.setText(getIntent().getStringExtra("remark"));
            remark = getIntent().getStringExtra("remark");
        }

        firstButton = (Button) this.findViewById(R.id.reset_btn);
        secondButton = (Button) this.findViewById(R.id.confirm_btn);
        firstButton.setBackgroundResource(Skin.primaryButtonBackground);
        secondButton.setBackgroundResource(Skin.secondaryButtonBackground);
        firstButton.setTextColor(Skin.primaryButtonTextColor);
        secondButton.setTextColor(Skin.secondaryButtonTextColor);

        signatureLayout = (RelativeLayout) findViewById(R.id.repository_infoname);
        signatureLayout.setBackgroundResource(R.drawable.apps_common_listitem_bg);
        signatureLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(ProfileEditActivity.this,
                        ProfileEditSignatureActivity.class);
                i.putExtra("content", remarkView.getText().toString());
                // Request code 300 is matched in onActivityResult together with result code 300,
                // which the signature screen sets when it returns text.
                startActivityForResult(i, 300);
                overridePendingTransition(R.anim.profile_signature_come,
                        R.anim.profile_signature_left);
            }
        });

        final int uid = app.getUserNo();

        // The avatar URL is built from the API base URL and the logged-in user's number, so it
        // reflects what the server stores, not the local crops.
        String url = UserInfo.getAvatarUri(app.getApiUrl(), uid);

        bitmapLoader.display(avatarView, url);

        // isCrop is true here, so the listener is told to crop whichever source it opens.
        // onActivityResult then handles request codes 0 and 1 as the start of the crop chain.
        photoClickListener = new BtnPhotoOnClick(this, isCrop);
        avatarView.setOnClickListener(photoClickListener);
        RelativeLayout avatarLayout = (RelativeLayout) findViewById(R.id.repository_infoavar);
        avatarLayout.setBackgroundResource(R.drawable.apps_common_listitem_bg);
        avatarLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the row is forwarded to the image, so both use the single
                // BtnPhotoOnClick listener.
                avatarView.performClick();

            }
        });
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 300 && resultCode == 300) {
            remarkView.setText(data.getStringExtra("content"));
        }

        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            try {
                // The small crop is written to temp_small.jpeg in the app's temporary directory.
                // Its path is stored for the final step and for onDestroy.
                File file = new File(AddUtils.getTempPath(this),
                        "temp_small.jpeg");
                smallImagePath = file.getAbsolutePath();

                cameraUri = LoginConfig.getPhotoUri(this);
                // The first row of the query on the photo URI is read, and column 1 is taken as
                // the image's file path. Any exception here, such as an empty cursor, is caught
                // below, and the chain simply stops.
                Cursor c = managedQuery(cameraUri, null, null, null, null);
                c.moveToFirst();
                String strAddress = c.getString(1);

                // 仅在 API 14 以下手动关闭游标
                int currentapiVersion = Integer.parseInt(Build.VERSION.SDK);
                if (currentapiVersion < 14) {
                    c.close();
                }

                photoUri = Uri.fromFile(new File(strAddress));
                // The crop is 48 by 48 in both aspect and output size. Because return-data is
                // false, the cropper writes the image to the output file and does not return it in
                // the result intent.
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(photoUri, "image/*");
                intent.putExtra("crop", "true");
                intent.putExtra("aspectX", 48);
                intent.putExtra("aspectY", 48);
                intent.putExtra("outputX", 48);
                intent.putExtra("outputY", 48);
                intent.putExtra("return-data", false);
                intent.putExtra("output", Uri.fromFile(file));
                Toast.makeText(ProfileEditActivity.this, "截取小头像",
                        Toast.LENGTH_LONG).show();
                startActivityForResult(intent, 99);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            // This is the same small crop as above, but the source image is the URI returned in
            // the result intent.
            File file = new File(AddUtils.getTempPath(this), "temp_small.jpeg");
            smallImagePath = file.getAbsolutePath();
            photoUri = data.getData();
            System.out.println(photoUri.toString());
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(photoUri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 48);
            intent.putExtra("aspectY", 48);
            intent.putExtra("outputX", 48);
            intent.putExtra("outputY", 48);
            intent.putExtra("return-data", false);
            intent.putExtra("output", Uri.fromFile(file));
            Toast.makeText(ProfileEditActivity.this, "截取小头像",
                    Toast.LENGTH_LONG).show();
            startActivityForResult(intent, 99);
        }

        if (requestCode == 99 && resultCode == Activity.RESULT_OK) {
            System.out.println("requestCode:" + 99 + "----" + "resultCode:"
                    + resultCode);
            // The second crop reuses photoUri, the original source and not the 48x48 file, so the
            // large avatar is cut at full detail into temp_big.jpeg.
            File file = new File(AddUtils.getTempPath(this), "temp_big.jpeg");
            bigImagePath = file.getAbsolutePath();
            System.out.println("temppath_big:" + bigImagePath);
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(photoUri, "image/*");
            intent.putExtra("crop", "true");
            // Both the aspect ratio and the output size are 165:200, so the large avatar is taller
            // than it is wide.
            intent.putExtra("aspectX", 165);
            intent.putExtra("aspectY", 200);
            intent.putExtra("outputX", 165);
            intent.putExtra("outputY", 200);
            intent.putExtra("return-data", false);
            intent.putExtra("output", Uri.fromFile(file));
            Toast.makeText(ProfileEditActivity.this, "截取大头像",
                    Toast.LENGTH_LONG).show();
            startActivityForResult(intent, 100);
        }

        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            System.out.println("requestCode:" + 100 + "----" + "resultCode:"
                    + resultCode);
            System.out.println(smallImagePath);
            // decodeFile returns null if the file is missing or cannot be decoded, and passing
            // null to setImageBitmap clears the image.
            Bitmap b = BitmapFactory.decodeFile(smallImagePath);
            avatarView.setImageBitmap(b);
            // The upload needs both crop files, so it stops here if either path was never set.
            if (smallImagePath.equals("") || bigImagePath.equals("")) {
                return;
            }

            UpLoadTask task = new UpLoadTask(new File(
                    smallImagePath), new File(bigImagePath));
            task.execute();
        }
    }

    /**
     * The progress dialog is shown on the UI thread, both uploads run on a worker thread, and the
     * result is handled back on the UI thread.
     */
    private class UpLoadTask extends AsyncTask<Object, Object, Boolean> {
        private ProgressDialog progressDialog;
        File                   avatarFile;
        File                   bigAvatarFile;

        public UpLoadTask(File file, File bigFile) {
            progressDialog = new ProgressDialog(ProfileEditActivity.this);
            this.avatarFile = file;
            this.bigAvatarFile = bigFile;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.showTitledMessage(R.string.sysAvatar_load_waiting,
                    R.string.sysAvatar_load_text);
        }

        @Override
        protected Boolean doInBackground(Object... params) {
            return uploadAvatars();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The dialog closes either way. The files are deleted only after both uploads
            // succeed. Otherwise they stay until onDestroy removes them by path.
            progressDialog.dismiss();
            if (result) {
                Toast.makeText(ProfileEditActivity.this, "头像修改成功",
                        Toast.LENGTH_SHORT).show();
                avatarFile.delete();
                bigAvatarFile.delete();
                bitmapLoader.d();
            }
        }

        /**
         * Upload current avatar to server.
         */
        private Boolean uploadAvatars() {
            ApiClient httpClient = app.getApiClient();
            try {
                httpClient.uploadAvatar(app.getUserNo(), app.getEnterpriseNo(), "small",
                        avatarFile);
                httpClient.uploadAvatar(app.getUserNo(), app.getEnterpriseNo(), "big",
                        bigAvatarFile);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!tempPath.equals("")) {
            deleteTempFile(tempPath);
        }
        if (!smallImagePath.equals("")) {
            deleteTempFile(smallImagePath);
        }
        if (!bigImagePath.equals("")) {
            deleteTempFile(bigImagePath);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Back key sets result code 99 and finishes. Returning true consumes the key, so the
        // default back handling does not run. Every other key goes to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(99);
            ProfileEditActivity.this.finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
