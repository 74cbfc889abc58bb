package com.fenleto.expertplus.activity;

import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import app.course.RefreshListener;

/** A course the user is not enrolled in. */
public class CourseDetailActivity extends AppCompatActivity {
    public static RefreshListener refreshListener;
    public static ImageView wishlistAddedIcon, wishlistAddIcon;
}
