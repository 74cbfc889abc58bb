/*
 * Sends the chosen "add a file" option to the fragment: the camera if the permission is granted,
 * otherwise a permission request, or else the gallery or PDF picker.
 */
package app.questions;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.fenleto.expertplus.activity.CameraPreview;

/** The "add a file" choices, in pickerOptions' order: camera, gallery, PDF. */
public class FilePickerClickListener implements DialogInterface.OnClickListener {
    /** Any code but the pickers' opens the camera once the permission is answered. */
    public static final int CAMERA_REQUEST_CODE = 5;
    public final AskQuestionFragment fragment;

    public FilePickerClickListener(AskQuestionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            if (ContextCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                // With the permission granted, the camera screen opens at once as a new activity.
                fragment.startActivity(new Intent(fragment.getActivity(), CameraPreview.class));
            } else {
                // The request goes through the fragment, so the fragment's permission callback
                // receives CAMERA_REQUEST_CODE.
                fragment.requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
            }
        } else if (which == 1) {
            fragment.pickImageFromGallery();
        } else {
            // Any index other than 0 or 1 falls through to the PDF picker.
            fragment.pickPdfDocument();
        }
    }
}
