/*
 * Builds the four DAOs of one session from the master's config map and registers each under its
 * entity class, so the base session's generic calls by entity type reach the right DAO. The
 * getters hand out these same four instances for the life of the session.
 */
package com.bin.common.model;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * One session over white.db: a DAO per table, each with its own copy of the table's config, so
 * entities loaded in one session are cached only there.
 */
public class DaoSession extends AbstractDaoSession {
   private final UserDao userDao;
   private final ImageDao imageDao;
   private final VoiceDao voiceDao;
   private final VoiceLiveDao voiceLiveDao;

   public DaoSession(Database db, IdentityScopeType type,
                     Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
      super(db);
      // Each DAO is constructed with this session, so the DAOs can reach it.
      userDao = new UserDao(config(daoConfigMap, UserDao.class, type), this);
      imageDao = new ImageDao(config(daoConfigMap, ImageDao.class, type), this);
      voiceDao = new VoiceDao(config(daoConfigMap, VoiceDao.class, type), this);
      voiceLiveDao = new VoiceLiveDao(config(daoConfigMap, VoiceLiveDao.class, type), this);
      // Maps each entity class to its DAO for the base session's generic insert, update and load
      // calls.
      registerDao(User.class, userDao);
      registerDao(Image.class, imageDao);
      registerDao(Voice.class, voiceDao);
      registerDao(VoiceLive.class, voiceLiveDao);
   }

   private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap,
                                   Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
      // The master's config is cloned so that initIdentityScope sets up a cache for this session
      // alone and leaves the shared config untouched.
      DaoConfig config = daoConfigMap.get(daoClass).clone();
      config.initIdentityScope(type);
      return config;
   }

   public UserDao getUserDao() {
      return userDao;
   }

   public ImageDao getImageDao() {
      return imageDao;
   }

   public VoiceDao getVoiceDao() {
      return voiceDao;
   }

   public VoiceLiveDao getVoiceLiveDao() {
      return voiceLiveDao;
   }
}
