package com.fenleto.expertplus.activity;

import app.course.RefreshListener;

/** Holds the listener that the home screens set so that a purchase can reload them. */
public class BuyPaidCourses {
    public static RefreshListener refreshListener;
}
