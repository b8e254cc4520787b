package com.rentedex.m1.multiversion.controller.entity;

/**
 * 要打开的界面的意图描述（BaseActivity.getIntent 的参数）.
 */
public class IntentInfo {
}
