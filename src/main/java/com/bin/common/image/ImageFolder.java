/*
 * Album entry whose compareTo orders by count, largest first, breaking ties by name ascending.
 */
package com.bin.common.image;

class ImageFolder implements Comparable<ImageFolder> {
    public String name;
    public String path;
    public boolean all;
    public int count;

    @Override
    public int compareTo(ImageFolder another) {
        return count == another.count ? name.compareTo(another.name) : -(this.count - another.count);
    }


}
