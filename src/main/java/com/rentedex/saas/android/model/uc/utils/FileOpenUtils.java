package com.rentedex.saas.android.model.uc.utils;

public class FileOpenUtils {
}
