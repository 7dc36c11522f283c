/*
 * Loads a book's chapter catalog for the voice-book screen through one shared instance. The book
 * id comes from the "bookid" parameter of the action URL. A collected-book bean is built from the
 * stored record, that book is made current in CatalogRepository, and the catalog is then loaded on
 * an io thread. CatalogLoadCallback delivers the result to the chapters LiveData on the main
 * thread.
 */
package com.qd.smreader.voicebook.chapter;

import android.arch.lifecycle.MutableLiveData;

import com.qd.smreader.common.CollectedBookUtils;
import com.qd.smreader.net.url.UrlUtils;
import com.qd.smreader.newreader.model.bean.CollectedBookBean;
import com.qd.smreader.newreader.model.repository.CatalogRepository;
import com.qd.smreader.newreader.model.repository.CollectedBookRepository;
import com.qd.smreader.zone.ndaction.NdAction;
import com.qd.smreader.zone.novelzone.ROBookChapter;
import com.qd.smreaderlib.util.Logger2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public final class CatalogLoader {
    /**
     * Created eagerly, so every caller and observer shares the same chapters LiveData.
     */
    private static CatalogLoader instance = new CatalogLoader();
    public MutableLiveData<List<ROBookChapter>> chapters = new MutableLiveData<>();

    public static CatalogLoader getInstance() {
        return instance;
    }

    public final void loadCatalog(NdAction.Entity entity) {
        Logger2.e("loadCatalog start");
        // A null entity does nothing and leaves chapters unchanged.
        if (entity != null) {
            String url = entity.getUrl();
            CollectedBookBean bean = CollectedBookUtils.create(CollectedBookRepository.getInstance().getBookByKey(UrlUtils.getParam(url, "bookid")), url);
            // The current book must be set before loading, because
            // ChapterInfoLoader.loadChapterItem builds chapter URLs from it.
            CatalogRepository.getInstance().setCurrentBook(bean);
            CatalogRepository.getInstance().loadCatalog(bean, true).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CatalogLoadCallback(this));
        }
    }
}
