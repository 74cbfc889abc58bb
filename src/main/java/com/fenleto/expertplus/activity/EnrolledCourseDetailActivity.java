package com.fenleto.expertplus.activity;

import androidx.appcompat.app.AppCompatActivity;

/** A course the user is enrolled in. */
public class EnrolledCourseDetailActivity extends AppCompatActivity {
}
