/*
 * Lets the user edit an author name and set a square avatar picture that is shown as a circle.
 * Tapping the portrait opens a ComposeMenu. Its callback leads either to the camera, behind a
 * storage permission check, or to the gallery picker. Both results go through UCrop, which writes
 * a JPEG into photoFile, and Glide then draws the cropped file into portraitView. photoUri carries
 * the camera's output location from takePhoto to onActivityResult, and photoFile must be set by
 * onCreate before any crop starts. The trimmed author text is saved to Setting on pause and on
 * back, and is returned to the caller in the "text" extra.
 */
package com.prirerix.pudding;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import base.app.util.KeyboardUtils;
import base.app.utils.ToastUtils;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cydjs.cycda.R;
import com.prirerix.pudding.compose.ComposeMenu;
import com.prirerix.pudding.permission.PermissionHelper;
import com.prirerix.pudding.setting.Setting;
import com.prirerix.pudding.storage.AvatarFiles;
import com.prirerix.pudding.util.CameraIntents;
import com.prirerix.pudding.util.TempUriHelper;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AuthorActivity extends AppCompatActivity
        implements View.OnClickListener, ComposeMenu.ShareListener {

    ImageView portraitView;
    EditText authorInput;
    /**
     * Temporary camera output URI: set in takePhoto, then read and cleared in the 1002 branch of
     * onActivityResult.
     */
    Uri photoUri;
    /**
     * Avatar file from AvatarFiles; the initial portrait is loaded from it and every crop
     * overwrites it.
     */
    File photoFile;

    /**
     * A null text is sent as "", so onCreate always finds a string; if that string trims to empty,
     * onCreate shows the stored author instead.
     */
    public static final void start(Activity activity, int requestCode, String text){
        Intent intent = new Intent(activity, AuthorActivity.class);
        if( text == null ){
            text = "";
        }

        intent.putExtra("text", text);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same launch, but the result goes to the fragment's onActivityResult rather than the
     * activity's.
     */
    public static final void start(Fragment fragment, int requestCode, String text){
        FragmentActivity activity = fragment.getActivity();

        Intent intent = new Intent(activity, AuthorActivity.class);
        if( text == null ){
            text = "";
        }

        intent.putExtra("text", text);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Crops to a square (16:16 is 1:1) and scales down to at most 640 by 640, so a 3000 by 4000
     * photo yields a 640 by 640 JPEG at quality 80. The circle overlay only dims the crop screen;
     * the saved file stays square. The output path comes from photoFile, so onCreate must have run
     * first.
     */
    void cropImage(Uri inputUri){
        int circleSize = 640;
        Uri outputUri = Uri.fromFile(photoFile);
        UCrop.Options options = new UCrop.Options();

        options.setCircleDimmedLayer(true);
        options.setHideBottomControls(true);
        options.setFreeStyleCropEnabled(false);
        options.setShowCropFrame(false);
        options.setShowCropGrid(false);

        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(80);

        int primary = getResources().getColor(R.color.primary_color);
        getResources().getColor(R.color.window_background_color);
        options.setStatusBarColor(primary);
        options.setToolbarColor(primary);

        // start(this) returns the crop to this activity under UCrop.REQUEST_CROP.
        UCrop.of(inputUri, outputUri)
                .withOptions(options)
                .withAspectRatio(16, 16)
                .withMaxResultSize(circleSize, circleSize)
                .start(this);
    }

    @Override
    public void onShareOptionSelected(ComposeMenu dialog, int action) {
        if( action == 769 ){
            takePhotoWithPermission();
        }
        else if( action == 770 ){
            pickImage();
        }
    }


    /**
     * If the storage permission is already granted, the camera opens at once. Otherwise
     * PermissionHelper asks under the "take_photo" tag, and only its onGranted callback opens the
     * camera, so nothing in this class runs on a denial.
     */
    void takePhotoWithPermission(){
        if( PermissionHelper.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ){
            takePhoto();
        }
        else{
            final PermissionHelper helper = new PermissionHelper(this, "take_photo");
            helper.setPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            helper.setRequestMessage(R.string.take_photo_request_permission);
            helper.setDeniedMessage(R.string.take_photo_denied_permission);

            helper.setCallback(new PermissionHelper.PermissionCallback() {
                @Override
                public void onGranted(PermissionHelper helper, String permission) {
                    takePhoto();
                }
            });
            helper.request();
        }
    }

    /**
     * Returns false when starting the picker throws, for example when no app handles ACTION_PICK;
     * onShareOptionSelected ignores the return value. Request code 1001 matches the gallery branch
     * of onActivityResult.
     */
    boolean pickImage(){
        KeyboardUtils.hide(this);

        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        try{
            startActivityForResult(intent, 1001);
            return true;
        }catch(Exception ex){
            return false;
        }
    }

    void showShareDialog(){
        FragmentManager fm = getSupportFragmentManager();
        ComposeMenu dialog = new ComposeMenu();
        dialog.setShareListener(this);
        dialog.show(fm, "share_action");
    }

    /*拍照*/
    void takePhoto() {
        /*创建拍照*/
        KeyboardUtils.hide(this);

        Intent intent = CameraIntents.create();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

        // 指定响应意图的应用程序拥有读写URI的权限
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        // The camera writes the image into this URI, passed as EXTRA_OUTPUT, so onActivityResult
        // reads the picture from photoUri rather than from the returned intent.
        Uri imageUri = TempUriHelper.createUri(this);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

        startActivityForResult(intent, 1002);

        // Stored because the result for request 1002 arrives later, in onActivityResult.
        photoUri = imageUri;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Three request codes are handled: the crop result, the camera (1002) and the gallery
        // (1001); any other code is ignored.
        if (requestCode == UCrop.REQUEST_CROP) {
            if (resultCode == RESULT_OK) {
                Uri resultUri = UCrop.getOutput(data);
                if( resultUri != null ){
                    // Memory and disk caches are skipped because every crop reuses the same file
                    // URI, so a cached copy could show the earlier picture.
                    RequestOptions options = RequestOptions.circleCropTransform().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);

                    com.bumptech.glide.RequestBuilder<Drawable> request = com.bumptech.glide.Glide.with(this).load(resultUri);
                    request.apply(options);
                    request.into(portraitView);
                }
            } else if (resultCode == UCrop.RESULT_ERROR) {
                // The portrait stays unchanged; the crop's error tells the user why.
                ToastUtils.show(this, UCrop.getError(data).getMessage());
            }
        }
        else if (requestCode == 1002) {

            // On success the captured image is cropped; on cancel or failure the temporary URI is
            // deleted. Either way photoUri ends up null.
            if( resultCode == RESULT_OK){
                Uri resultUri = photoUri;
                if( resultUri == null ){
                    return;
                }

                cropImage(resultUri);

            }
            else if( photoUri != null ){
                TempUriHelper.deleteUri(this, photoUri);
            }

            photoUri = null;
        }
        else if( requestCode == 1001 ){

            // ClipData items are read first, and getData() is the fallback when the clip is absent
            // or empty. Only the first URI is cropped, so a clip holding two images crops just the
            // first.
            if ( resultCode == RESULT_OK && data != null){
                List<Uri> uriList = new ArrayList<Uri>();
                ClipData clipData = data.getClipData();
                if( clipData != null ){
                    for(int i=0;i<clipData.getItemCount();i++){
                        ClipData.Item item = clipData.getItemAt(i);
                        Uri uri = item.getUri();
                        uriList.add(uri);
                    }
                }

                if( uriList.isEmpty() ){
                    Uri selectedImage = data.getData();
                    if( selectedImage != null ){
                        uriList.add(selectedImage);
                    }
                }

                if( !uriList.isEmpty() ){
                    Uri uri = uriList.get(0);

                    cropImage(uri);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The result carries the trimmed text even when it is empty, but Setting is updated only
        // for non-empty text, so clearing the field does not erase the stored author.
        Intent intent = new Intent();
        Editable editable = authorInput.getText();
        String text = editable != null ? editable.toString() : "";
        text = text.trim();

        intent.putExtra("text", text);

        if( !TextUtils.isEmpty(text) ){
            Setting.instance().setAuthor(text);
            Setting.instance().save();
        }

        // Set before super.onBackPressed() finishes the activity, so the caller receives it.
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if( view == portraitView){
            showShareDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_author);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        portraitView = (ImageView)findViewById(R.id.iv_portrait);
        portraitView.setOnClickListener(this);

        authorInput = (EditText)findViewById(R.id.edit_author);

        // Passed text wins; an empty or blank value falls back to Setting's stored author, and the
        // cursor is placed after the last character.
        String author = getIntent().getStringExtra("text");
        if( author == null ){
            author = "";
        }

        author = author.trim();
        if( author.length() == 0 ){
            author = Setting.instance().getAuthor();
        }

        authorInput.setText(author);
        authorInput.setSelection(author.length());

        // With no avatar file yet, the portrait keeps whatever image the layout gives it.
        photoFile = AvatarFiles.getAvatarFile();
        if( photoFile.exists() ){

            RequestOptions options = RequestOptions.circleCropTransform().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);

            com.bumptech.glide.RequestBuilder<Drawable> request = com.bumptech.glide.Glide.with(this).load(Uri.fromFile(photoFile));
            request.apply(options);
            request.into(portraitView);

        }
    }

    /**
     * Saves the same way as onBackPressed; this also runs when the camera, picker or crop screen
     * covers the activity.
     */
    @Override
    protected void onPause() {
        super.onPause();

        Editable editable= authorInput.getText();
        String text = editable != null ? editable.toString() : "";
        text = text.trim();

        if( !TextUtils.isEmpty(text) ){
            Setting.instance().setAuthor(text);
            Setting.instance().save();
        }
    }
}
