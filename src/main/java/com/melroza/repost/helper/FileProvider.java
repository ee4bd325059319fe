package com.melroza.repost.helper;

/**
 * Declares nothing of its own; all behaviour comes from the support FileProvider.
 */
public class FileProvider extends android.support.v4.content.FileProvider {
}
