/*
 * Holds one DAO per entity type for a single session, built from the configs that DaoMaster
 * registered. Each config is cloned before its identity scope is set, so sessions opened with
 * different scope types, or cleared at different times, do not share cached entities. The
 * constructor registers each DAO with its entity class in the base session, letting
 * AbstractDaoSession's generic calls find the DAO for an entity object. The getters give typed
 * access to the same instances, and clear empties every cache.
 */
package com.solrenor.lib.entity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Private clones, one per table; their identity scopes are this session's caches, which
     * clear() empties.
     */
    private final DaoConfig groupDaoConfig;
    private final DaoConfig conversationDaoConfig;
    private final DaoConfig messageDaoConfig;
    private final DaoConfig userDaoConfig;
    private final DaoConfig conversationUserDaoConfig;
    private final DaoConfig groupUserDaoConfig;
    private final DaoConfig groupAdminDaoConfig;

    private final GroupDao groupDao;
    private final ConversationDao conversationDao;
    private final MessageDao messageDao;
    private final UserDao userDao;
    private final ConversationUserDao conversationUserDao;
    private final GroupUserDao groupUserDao;
    private final GroupAdminDao groupAdminDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // clone() is needed because every session reads the master's shared map; setting the scope
        // on the shared config would give all sessions one cache. A DAO class missing from the map
        // gives null, and clone() then throws a NullPointerException.
        groupDaoConfig = daoConfigMap.get(GroupDao.class).clone();
        groupDaoConfig.initIdentityScope(type);

        conversationDaoConfig = daoConfigMap.get(ConversationDao.class).clone();
        conversationDaoConfig.initIdentityScope(type);

        messageDaoConfig = daoConfigMap.get(MessageDao.class).clone();
        messageDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        conversationUserDaoConfig = daoConfigMap.get(ConversationUserDao.class).clone();
        conversationUserDaoConfig.initIdentityScope(type);

        groupUserDaoConfig = daoConfigMap.get(GroupUserDao.class).clone();
        groupUserDaoConfig.initIdentityScope(type);

        groupAdminDaoConfig = daoConfigMap.get(GroupAdminDao.class).clone();
        groupAdminDaoConfig.initIdentityScope(type);

        // Each DAO is created only after every config is ready, and it receives its cloned config
        // together with this session.
        groupDao = new GroupDao(groupDaoConfig, this);
        conversationDao = new ConversationDao(conversationDaoConfig, this);
        messageDao = new MessageDao(messageDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);
        conversationUserDao = new ConversationUserDao(conversationUserDaoConfig, this);
        groupUserDao = new GroupUserDao(groupUserDaoConfig, this);
        groupAdminDao = new GroupAdminDao(groupAdminDaoConfig, this);

        // Maps each entity class to its DAO for the base class's insert, load and delete by
        // object; an entity type not registered here cannot use those calls.
        registerDao(Group.class, groupDao);
        registerDao(Conversation.class, conversationDao);
        registerDao(Message.class, messageDao);
        registerDao(User.class, userDao);
        registerDao(ConversationUser.class, conversationUserDao);
        registerDao(GroupUser.class, groupUserDao);
        registerDao(GroupAdmin.class, groupAdminDao);
    }
    
    /**
     * Only cached entities are dropped; database rows stay. Objects already handed out remain
     * usable, but later loads build new instances.
     */
    public void clear() {
        groupDaoConfig.clearIdentityScope();
        conversationDaoConfig.clearIdentityScope();
        messageDaoConfig.clearIdentityScope();
        userDaoConfig.clearIdentityScope();
        conversationUserDaoConfig.clearIdentityScope();
        groupUserDaoConfig.clearIdentityScope();
        groupAdminDaoConfig.clearIdentityScope();
    }

    public GroupDao getGroupDao() {
        return groupDao;
    }

    public ConversationDao getConversationDao() {
        return conversationDao;
    }

    public MessageDao getMessageDao() {
        return messageDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public ConversationUserDao getConversationUserDao() {
        return conversationUserDao;
    }

    public GroupUserDao getGroupUserDao() {
        return groupUserDao;
    }

    public GroupAdminDao getGroupAdminDao() {
        return groupAdminDao;
    }

}
