/*
 * Orders Files or ShelfItems by file size, largest first, reading sizes through
 * BookshelfDataManager. For ShelfItems, directories come before files whatever their size. Ties in
 * size go to a FallbackComparator. Pairs of other or mixed types compare as equal, and a null
 * argument throws.
 */
package com.qd.smreader.browser.sort;

import com.qd.smreader.bookshelf.processor.BookshelfDataManager;
import com.qd.smreader.bookshelf.processor.ShelfItem;
import com.qd.smreaderlib.util.storage.StoragePaths;

import java.io.File;

/**
 * 按照文件大小比较文件
 */

public final class FileComparator implements SortComparator<Object>{
    
    private FallbackComparator fallback = new FallbackComparator();

    /**
     * Unlike the no-argument constructor, this one skips StoragePaths.prepare(); the byte
     * parameter only selects it.
     */
    public FileComparator(byte unused) {
    }

    public FileComparator() {
        StoragePaths.prepare();
    }

    @Override
    public final int compare(Object src, Object des) {

        if ((null == src) || (null == des)) {
            throw new IllegalArgumentException("The file of one is null");
        } else {
            if (!(((src instanceof File) && (des instanceof File)) || 
                    ((src instanceof ShelfItem) && (des instanceof ShelfItem)))) {
                // A File paired with a ShelfItem, or any other type, counts as equal, so a stable
                // sort leaves such pairs in their order.
                return 0;
            } else {
                long srcLength = 0;
                long desLength = 0;
                if ((src instanceof File) && (des instanceof File)) {
                    File srcFile = (File)src;
                    srcLength = BookshelfDataManager.getInstance().getFileSize(srcFile);
                    File desFile = (File)des;
                    desLength = BookshelfDataManager.getInstance().getFileSize(desFile);

                } else if ((src instanceof ShelfItem) && (des instanceof ShelfItem)) {
                    ShelfItem srcItem = (ShelfItem)src;
                    ShelfItem desItem = (ShelfItem)des;
                    // 文件夹排在文件前面
                    if (srcItem.getFile().isDirectory() && desItem.getFile().isFile()) {
                        return -1;
                    } else if (desItem.getFile().isDirectory() && srcItem.getFile().isFile()) {
                        return 1;
                    }
                    File srcFile = srcItem.getFile();
                    srcLength = BookshelfDataManager.getInstance().getFileSize(srcFile);
                    File desFile = desItem.getFile();
                    desLength = BookshelfDataManager.getInstance().getFileSize(desFile);
                }
                // The order is reversed so larger sizes come first: with src at 200 bytes and des
                // at 500, this returns 1 and the 500-byte entry sorts ahead.
                if (srcLength < desLength) {
                    return 1;
                }
                if (srcLength > desLength) {
                    return -1;
                }           
                // Only ties in size reach the fallback comparator.
                return fallback.compare(src, des);
            }
        }
    }

    @Override
    public final void reset() {
        
    }

    @Override
    public final void onSwitch(Boolean orderByFileSize) {
    }

}
