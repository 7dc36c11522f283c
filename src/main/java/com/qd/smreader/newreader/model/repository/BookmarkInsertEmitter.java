/*
 * Toggles a bookmark for a span of text. On subscription it looks for stored bookmarks of the same
 * book and chapter whose start lies in [position, endPosition). If none exist it inserts the new
 * bookmark and emits true. Otherwise it deletes them and emits false.
 */
package com.qd.smreader.newreader.model.repository;

import com.qd.smreader.newreader.model.bean.BookmarkBean;
import com.qd.smreader.newreader.model.gen.BookmarkBeanDao;
import com.qd.smreader.util.CollectionUtils;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import org.greenrobot.greendao.query.WhereCondition;

import java.util.List;

final class BookmarkInsertEmitter implements SingleOnSubscribe<Boolean> {
    final BookmarkRepository owner;
    final BookmarkBean bean;
    BookmarkInsertEmitter(BookmarkRepository owner, BookmarkBean bean) {
        this.owner = owner;
        this.bean = bean;
    }

    @Override
    public final void subscribe(SingleEmitter<Boolean> emitter) {
        // The range is half-open. With position 100 and endPosition 250, stored starts from 100 to
        // 249 match, but 250 does not.
        List list = owner.dao.queryBuilder().where(BookmarkBeanDao.Properties.BookId.eq(bean.getBookId()),
                BookmarkBeanDao.Properties.Chapter.eq(Integer.valueOf(bean.getChapter())),
                new WhereCondition.PropertyCondition(BookmarkBeanDao.Properties.Position, ">=?", bean.getPosition()),
                new WhereCondition.PropertyCondition(BookmarkBeanDao.Properties.Position, "<?", bean.getEndPosition())
        ).build().list();

        if(CollectionUtils.isEmpty(list)){
            owner.dao.insert(bean);
            emitter.onSuccess(true);
        }else{
            // Every matching bookmark is removed, and the new bookmark is not saved in this case.
            for(BookmarkBean item : (List<BookmarkBean>) list){
                owner.dao.delete(item);
            }
            emitter.onSuccess(false);
        }
    }

}
