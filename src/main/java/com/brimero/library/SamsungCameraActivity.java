/*
 * Launches the camera app with an output file and reports that file's path back. onCreate either
 * restores the path after re-creation or creates a new file and starts the capture.
 * onSaveInstanceState keeps the path across re-creation. onActivityResult checks the file and
 * finishes with the path or with a cancel.
 */
package com.brimero.library;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import com.brimero.library.util.ImageFileUtils;

import java.io.File;

/**
 * Takes one picture with the camera app and returns its file path as "image_path". Some devices
 * (Samsung) destroy the calling screen while the camera runs, so the target file is kept across
 * re-creation and the result is read from the file, not from the camera's answer.
 */
public class SamsungCameraActivity extends Activity {
    private static final int REQUEST_CAMERA = 1;
    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored instance must not launch the camera again, because the first capture is still
        // pending and its result will arrive in onActivityResult.
        if (savedInstanceState != null) {
            imagePath = savedInstanceState.getString("image_path");
            return;
        }
        File file = ImageFileUtils.createImageFile();
        imagePath = file.getPath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, ImageFileUtils.getUriForFile(this, file));
        // This flag lets the camera app write to the content Uri returned by getUriForFile.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("image_path", imagePath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The data Intent is ignored, because the picture is read from imagePath; the length check
        // turns a reported success that left the file empty into a cancel.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && imagePath != null && new File(imagePath).length() > 0) {
            Intent result = new Intent();
            result.putExtra("image_path", imagePath);
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
