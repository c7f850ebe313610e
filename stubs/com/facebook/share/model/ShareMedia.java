// Stand-in for the Facebook SDK's ShareMedia: a photo or a video in a share.
package com.facebook.share.model;

public abstract class ShareMedia {
}
