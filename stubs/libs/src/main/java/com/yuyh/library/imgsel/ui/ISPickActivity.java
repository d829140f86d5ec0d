/*
 * Part of the ImageSelector replacement (see ISNav): an invisible activity that starts Android's
 * picture picker or camera, copies what comes back into files in the app's cache and returns
 * their paths under "result" (a list for the album, one path for the camera).
 * The app's manifest declares it.
 */
package com.yuyh.library.imgsel.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class ISPickActivity extends Activity {
    public static final String EXTRA_CAMERA = "camera";
    public static final String EXTRA_MULTI = "multi";
    public static final String EXTRA_MAX = "max";
    public static final String EXTRA_TITLE = "title";
    public static final String RESULT = "result";
    private static final int PICK = 1;
    private static final String OUTPUT = "output";

    private Uri output;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            output = savedInstanceState.getParcelable(OUTPUT);
            return;
        }
        Intent intent;
        if (getIntent().getBooleanExtra(EXTRA_CAMERA, false)) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            try {
                output = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
            } catch (RuntimeException e) {
                output = null;
            }
            if (output != null) intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getBooleanExtra(EXTRA_MULTI, false));
            intent = Intent.createChooser(intent, getIntent().getStringExtra(EXTRA_TITLE));
        }
        try {
            startActivityForResult(intent, PICK);
        } catch (RuntimeException e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(OUTPUT, output);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Intent result = null;
        try {
            if (resultCode == RESULT_OK && getIntent().getBooleanExtra(EXTRA_CAMERA, false)) {
                // Without a MediaStore output, the camera app hands back only a small bitmap under
                // "data", so the saved file is a thumbnail rather than the full-size photo the
                // library returns.
                String path = output != null ? copy(output, 0) : thumbnail(data);
                if (path != null) result = new Intent().putExtra(RESULT, path);
            } else if (resultCode == RESULT_OK && data != null) {
                ArrayList<String> paths = new ArrayList<>();
                // ACTION_GET_CONTENT sets no limit on how many items are chosen, so items past max
                // are silently dropped here, whereas the library's own grid stops selection at the
                // limit.
                int max = getIntent().getIntExtra(EXTRA_MAX, Integer.MAX_VALUE);
                ClipData clip = data.getClipData();
                if (clip != null) {
                    for (int i = 0; i < clip.getItemCount() && paths.size() < max; i++) {
                        paths.add(copy(clip.getItemAt(i).getUri(), i));
                    }
                } else if (data.getData() != null) {
                    paths.add(copy(data.getData(), 0));
                }
                if (!paths.isEmpty()) result = new Intent().putStringArrayListExtra(RESULT, paths);
            }
        } catch (Exception e) {
            result = null;
        }
        setResult(result != null ? RESULT_OK : RESULT_CANCELED, result);
        finish();
    }

    private File newFile(int index) {
        File dir = new File(getCacheDir(), "imgsel");
        dir.mkdirs();
        return new File(dir, System.currentTimeMillis() + "_" + index + ".jpg");
    }

    private String copy(Uri uri, int index) throws Exception {
        File file = newFile(index);
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
        return file.getAbsolutePath();
    }

    private String thumbnail(Intent data) throws Exception {
        Bitmap bitmap = data != null ? (Bitmap) data.getParcelableExtra("data") : null;
        if (bitmap == null) return null;
        File file = newFile(0);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }
}
