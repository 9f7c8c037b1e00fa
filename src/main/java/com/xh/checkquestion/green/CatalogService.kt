/*
 * Stores book and catalog id pairs in the Catalog table through the greenDAO Dao taken from the
 * shared DBCore session. Inserts query first so that a pair is not stored twice, and deletes
 * narrow their filter as more arguments are given.
 */
package com.xh.checkquestion.green

import com.xh.aqckunc.CatalogDao

class CatalogService : BaseService<Catalog, Long>(DBCore.getDaoSession().catalogDao){
    @Synchronized
    fun insert(bookId: String, catalogId: String? = null) {
        // A null catalogId is matched with isNull(), because an eq condition on null would never
        // select the row that has no catalog id.
        val catalog = if (catalogId == null)
            mDao.queryBuilder().where(CatalogDao.Properties.BookId.eq(bookId),CatalogDao.Properties.CatalogId.isNull()).unique()
        else
            mDao.queryBuilder().where(CatalogDao.Properties.BookId.eq(bookId),CatalogDao.Properties.CatalogId.eq(catalogId)).unique()

        // A new row is added only when no match exists, so repeated calls for the same pair leave
        // a single row.
        if (catalog == null || catalog.id == null) {
            val catalog1 = Catalog()
            catalog1.bookId = bookId
            catalog1.catalogId = catalogId
            insert(catalog1)
        }
    }
    @Synchronized
    fun delete(bookId: String? = null, catalogId: String? = null) {
        // With no bookId, every row is deleted; with only a bookId, all of that book's catalogs
        // are deleted; with both, the delete narrows to that one pair.
        val list = if (bookId == null) mDao.queryBuilder().build().list() else if (catalogId == null) mDao.queryBuilder().where(CatalogDao.Properties.BookId.eq(bookId)).build().list() else mDao.queryBuilder().where(CatalogDao.Properties.BookId.eq(bookId), CatalogDao.Properties.CatalogId.eq(catalogId)).build().list()
        delete(list)
    }
    @Synchronized
    fun all(): List<Catalog> = mDao.queryBuilder().build().list()
}
