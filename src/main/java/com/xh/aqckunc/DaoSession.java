/*
 * Holds one greenDAO session over a database, giving each of six entity types its own DAO and
 * identity scope. The constructor clones each DaoConfig from the shared map before initialising
 * its identity scope, so sessions built from the same map keep separate caches. The DAOs are then
 * created on those clones and registered by entity class, so the base session's generic entity
 * methods can find them. clear empties every identity scope without touching the database.
 */
package com.xh.aqckunc;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.xh.checkquestion.green.Catalog;
import com.xh.checkquestion.green.Coach;
import com.xh.checkquestion.green.Local;
import com.xh.checkquestion.green.QDetail;
import com.xh.checkquestion.green.Student;
import com.xh.checkquestion.green.UserType;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * There is one cloned config per entity type, and each holds that type's identity scope for
     * this session only.
     */
    private final DaoConfig qDetailDaoConfig;
    private final DaoConfig coachDaoConfig;
    private final DaoConfig catalogDaoConfig;
    private final DaoConfig studentDaoConfig;
    private final DaoConfig userTypeDaoConfig;
    private final DaoConfig localDaoConfig;

    /**
     * DAOs are created once in the constructor and returned by the getters for the session's whole
     * lifetime.
     */
    private final QDetailDao qDetailDao;
    private final CoachDao coachDao;
    private final CatalogDao catalogDao;
    private final StudentDao studentDao;
    private final UserTypeDao userTypeDao;
    private final LocalDao localDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // get returns null for a DAO class missing from the map, and clone then throws
        // NullPointerException, so the map must hold all six DAO classes.
        qDetailDaoConfig = daoConfigMap.get(QDetailDao.class).clone();
        qDetailDaoConfig.initIdentityScope(type);

        coachDaoConfig = daoConfigMap.get(CoachDao.class).clone();
        coachDaoConfig.initIdentityScope(type);

        catalogDaoConfig = daoConfigMap.get(CatalogDao.class).clone();
        catalogDaoConfig.initIdentityScope(type);

        studentDaoConfig = daoConfigMap.get(StudentDao.class).clone();
        studentDaoConfig.initIdentityScope(type);

        userTypeDaoConfig = daoConfigMap.get(UserTypeDao.class).clone();
        userTypeDaoConfig.initIdentityScope(type);

        localDaoConfig = daoConfigMap.get(LocalDao.class).clone();
        localDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config is cloned and scoped; each DAO is tied to its own
        // clone and to this session.
        qDetailDao = new QDetailDao(qDetailDaoConfig, this);
        coachDao = new CoachDao(coachDaoConfig, this);
        catalogDao = new CatalogDao(catalogDaoConfig, this);
        studentDao = new StudentDao(studentDaoConfig, this);
        userTypeDao = new UserTypeDao(userTypeDaoConfig, this);
        localDao = new LocalDao(localDaoConfig, this);

        // Registration is keyed by entity class, while the config map above is keyed by DAO class.
        registerDao(QDetail.class, qDetailDao);
        registerDao(Coach.class, coachDao);
        registerDao(Catalog.class, catalogDao);
        registerDao(Student.class, studentDao);
        registerDao(UserType.class, userTypeDao);
        registerDao(Local.class, localDao);
    }
    
    /**
     * Entities cached by earlier loads are forgotten, so the next load of the same key builds a
     * new object from the row.
     */
    public void clear() {
        qDetailDaoConfig.clearIdentityScope();
        coachDaoConfig.clearIdentityScope();
        catalogDaoConfig.clearIdentityScope();
        studentDaoConfig.clearIdentityScope();
        userTypeDaoConfig.clearIdentityScope();
        localDaoConfig.clearIdentityScope();
    }

    public QDetailDao getQDetailDao() {
        return qDetailDao;
    }

    public CoachDao getCoachDao() {
        return coachDao;
    }

    public CatalogDao getCatalogDao() {
        return catalogDao;
    }

    public StudentDao getStudentDao() {
        return studentDao;
    }

    public UserTypeDao getUserTypeDao() {
        return userTypeDao;
    }

    public LocalDao getLocalDao() {
        return localDao;
    }

}
