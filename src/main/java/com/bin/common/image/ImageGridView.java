/*
 * Shows images in a SimpleGridView, with an optional add button. Image paths and URIs are kept in
 * two parallel lists. Every mutator changes both lists together and then rebuilds the adapter
 * through buildGrid. The adapter pads the cell count to full rows. mapPosition turns a cell index
 * into an image index, where Integer.MAX_VALUE means a blank cell. onItemClick maps cells the same
 * way, then calls the image listener, opens PreviewImageActivity, or calls the add listener.
 * Changes made by setColumn, setFixedImageWidth, setOptimizeDisplay and showAddButton appear only
 * after the next buildGrid.
 */
package com.bin.common.image;

import android.content.Context;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.bin.common.R;
import com.bin.common.widget.SimpleGridView;
import com.bin.image.FsImageView;
import com.bin.util.DensityUtil;
import com.bin.util.ListUtil;

import java.util.ArrayList;

public class ImageGridView extends SimpleGridView implements SimpleGridView.OnItemClickListener {
    int columns = 3;
    int imageMargin;
    OnAddButtonClickListener addButtonClickListener;
    OnImageClickListener imageClickListener;
    boolean addButtonShown;
    int addButtonLimit;
    /**
     * When true, one image gets a single large cell and four images are laid out two by two;
     * showAddButton turns it off.
     */
    boolean optimizeDisplay = true;
    int fixedImageWidth;
    private ArrayList<String> imagePaths = new ArrayList<>(10);
    private ArrayList<String> imageUris = new ArrayList<>(10);
    /**
     * Holds the views created for real images, in creation order; each rebuild clears it, and
     * clicks read their loaded URIs for the preview.
     */
    private ArrayList<FsImageView> imageViews = new ArrayList<>(10);

    public ImageGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageMargin = DensityUtil.dip2px(context, 3);
        setOnItemClickListener(this);
    }

    /**
     * With optimizeDisplay and exactly four images, the grid has six cells. Cells 0 and 1 map to
     * images 0 and 1, cells 3 and 4 map to images 2 and 3, and cells 2 and 5 map to MAX_VALUE, so
     * they stay blank.
     */
    private int mapPosition(int position) {
        if (optimizeDisplay && ListUtil.sizeOf(imagePaths) == 4) {
            if (position == 2 || position > 4) {
                position = Integer.MAX_VALUE;
            } else if (position == 3 || position == 4) {
                position--;
            }
        }
        return position;
    }

    /**
     * i is an image index already passed through mapPosition, not a raw cell index.
     */
    private View createImageView(Context context, int i) {
        FsImageView fsi = new FsImageView(context);
        int sbs = DensityUtil.dip2px(context, 100);
        fsi.suggestResize(sbs, sbs);
        LinearLayout.LayoutParams ivlp = new LinearLayout.LayoutParams(fixedImageWidth > 0 ? fixedImageWidth : LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ivlp.bottomMargin = ivlp.topMargin = ivlp.rightMargin = ivlp.leftMargin = imageMargin;
        if (optimizeDisplay && ListUtil.sizeOf(imagePaths) == 1) {
            // A lone image becomes a square two fifths of the screen width; on a 1080 px wide
            // screen that is 432 px.
            int imageDisplaySize = getResources().getDisplayMetrics().widthPixels * 2 / 5;
            ivlp.height = ivlp.width = imageDisplaySize;
            fsi.maxDisplaySize(imageDisplaySize);
        } else {
            fsi.ratio(1.0f);
        }
        fsi.setLayoutParams(ivlp);
        // Only cells that show a real image are added to imageViews.
        if (i < imagePaths.size()) {
            fsi.load(imagePaths.get(i));
            imageViews.add(fsi);
        } else if (addButtonShown && imagePaths.size() < addButtonLimit && i == imagePaths.size()) {
            fsi.loadRes(R.mipmap.btn_add_pic);
        } else {
            // Padding cells load nothing and stay empty.
            fsi.load(null);
        }
        return fsi;
    }

    private void buildGrid() {
        // The new adapter recreates every view, so the old references are dropped first.
        imageViews.clear();

        setAdapter(new Adapter() {
            @Override
            public int getCount() {
                int c = ListUtil.sizeOf(imagePaths);
                if (c == 1 && optimizeDisplay) {
                    c = 1;
                } else {
                    if (addButtonShown && c < addButtonLimit) c++;
                    // Rounds up to whole rows. For example, with 3 columns, 5 images and an add
                    // button with limit 9, there are 6 items and 6 cells; 7 images give 8 items,
                    // which round up to 9 cells.
                    c = c / columns + (c % columns > 0 ? 1 : 0);
                    c = c * columns;
                }
                return c;
            }

            @Override
            public int getMaxColumn() {
                return optimizeDisplay && ListUtil.sizeOf(imagePaths) == 1 ? 1 : columns;
            }

            @Override
            public View getView(Context context, int i) {
                return createImageView(context, mapPosition(i));
            }
        });
    }

    public void addImage(String imagePath) {
        addImage(imagePath, imagePath);
    }

    public void addImage(String imagePath, String imageUri) {
        this.imagePaths.add(imagePath);
        this.imageUris.add(imageUri);
        buildGrid();
    }

    public void addImages(ArrayList<String> imagePaths) {
        addImages(imagePaths, imagePaths);
    }

    public void addImages(ArrayList<String> imagePaths, ArrayList<String> imageUris) {
        this.imagePaths.addAll(imagePaths);
        this.imageUris.addAll(imageUris);
        buildGrid();
    }

    public void clearImage() {
        this.imagePaths.clear();
        imageUris.clear();
        buildGrid();
    }

    /**
     * Returns the internal list itself; changing it does not rebuild the grid.
     */
    public ArrayList<String> getImages() {
        return this.imagePaths;
    }

    @Override
    public void onItemClick(View v, int p) {
        p = mapPosition(p);
        if (p < imagePaths.size()) {
            if (imageClickListener != null) {
                imageClickListener.onImageClick(v, imageUris.get(p), p);
            } else {
                ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(v, v.getWidth() / 2, v.getHeight() / 2, 0, 0);
                // ims stays null when no image views have been created yet.
                ArrayList<String> ims = null;
                if (ListUtil.isNotEmpty(imageViews)) {
                    ims = new ArrayList<>(10);
                    for (int i = 0, s = ListUtil.sizeOf(imageViews); i < s; i++) {
                        ims.add(imageViews.get(i).getImageUri());
                    }
                }
                ActivityCompat.startActivity(getContext(), PreviewImageActivity.getIntent(getContext(), imageUris, ims, p), options.toBundle());
            }
        } else if (addButtonShown && imagePaths.size() < addButtonLimit && p == imagePaths.size()) {
            if (addButtonClickListener != null) {
                addButtonClickListener.onAddButtonClick();
            }
        }
    }

    public void removeImage(String imagePath) {
        // Removes only the first matching path, and the grid is rebuilt even when nothing matched.
        int i = imagePaths.indexOf(imagePath);
        if (i >= 0) {
            imagePaths.remove(i);
            imageUris.remove(i);
        }
        buildGrid();
    }

    public void setColumn(int column) {
        this.columns = column;
    }

    public void setFixedImageWidth(int fixedImageWidth) {
        this.fixedImageWidth = fixedImageWidth;
    }

    public void setImages(ArrayList<String> imagePaths) {
        setImages(imagePaths, imagePaths);
    }

    /**
     * Clicks use one index for both lists, so imageUris must match imagePaths in length and order.
     */
    public void setImages(ArrayList<String> imagePaths, ArrayList<String> imageUris) {
        this.imagePaths.clear();
        this.imageUris.clear();
        // A null or empty list just clears the grid.
        if (ListUtil.isNotEmpty(imagePaths)) {
            this.imagePaths.addAll(imagePaths);
            this.imageUris.addAll(imageUris);
        }
        buildGrid();
    }

    public void setOnImageClickListener(OnImageClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    public void setOptimizeDisplay(boolean optimizeDisplay) {
        this.optimizeDisplay = optimizeDisplay;
        // Resets columns to 3, discarding an earlier setColumn.
        columns = 3;
    }

    public void showAddButton(int limit, OnAddButtonClickListener addButtonClickListener) {
        this.addButtonShown = true;
        this.addButtonLimit = limit;
        this.addButtonClickListener = addButtonClickListener;
        optimizeDisplay = false;
    }

    public interface OnAddButtonClickListener {
        void onAddButtonClick();
    }

    public interface OnImageClickListener {
        void onImageClick(View view, String imageUri, int position);
    }
}
