/*
 * Background thread that passes one URL and its owner's Context to ImageLoader.cacheImage, started
 * by AdConfig.prefetchButtonImage.
 */
package com.daldevik.soundtoy.utils;

class DownloadThread extends Thread {
    final AdConfig owner;

    final String url;

    DownloadThread(AdConfig owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void run() {
        ImageLoader.cacheImage(url, owner.context);
    }
}
