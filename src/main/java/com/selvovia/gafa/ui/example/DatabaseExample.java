/*
 * Runs a create, read, update and delete round trip against each of thirteen model stores and
 * boils each one down to a pass or fail verdict. doExamples calls one private check per store and
 * collects each check's single ASSERT verdict into a set, which it returns. Every check builds a
 * model object from literal values, saves it, and reloads it by id through the store's shared
 * instance. It then compares every field, changes every value, saves the loaded copy, reloads
 * again and compares once more; all checks except the Configuration one then delete the row and
 * confirm a lookup finds nothing. The assert helpers, logProgress and getContext are inherited
 * from the base class.
 */
package com.selvovia.gafa.ui.example;

import com.selvovia.gafa.model.Act;
import com.selvovia.gafa.model.Configuration;
import com.selvovia.gafa.model.Device;
import com.selvovia.gafa.model.Entry;
import com.selvovia.gafa.model.EntryAct;
import com.selvovia.gafa.model.Metric;
import com.selvovia.gafa.model.Park;
import com.selvovia.gafa.model.ParkPhoto;
import com.selvovia.gafa.model.Promotion;
import com.selvovia.gafa.model.Recipe;
import com.selvovia.gafa.model.Team;
import com.selvovia.gafa.model.TeamMember;
import com.selvovia.gafa.model.User;
import com.selvovia.gafa.store.ActStore;
import com.selvovia.gafa.store.ConfigurationStore;
import com.selvovia.gafa.store.DeviceStore;
import com.selvovia.gafa.store.EntryActStore;
import com.selvovia.gafa.store.EntryStore;
import com.selvovia.gafa.store.MetricStore;
import com.selvovia.gafa.store.ParkPhotoStore;
import com.selvovia.gafa.store.ParkStore;
import com.selvovia.gafa.store.PromotionStore;
import com.selvovia.gafa.store.RecipeStore;
import com.selvovia.gafa.store.TeamMemberStore;
import com.selvovia.gafa.store.TeamStore;
import com.selvovia.gafa.store.UserStore;
import com.selvovia.gafa.ui.example.ExampleActivity.ASSERT;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Supplies its work to AbstractExample through doExamples and declares no fields, so each check
 * keeps its state in local variables and in the stores themselves.
 */
public class DatabaseExample
    extends AbstractExample
{

    /**
     * Builds an example with nothing chained after it; the base class receives null in place of a
     * next example.
     */
    public DatabaseExample()
    {
        super(null);
    }

    /**
     * Hands nextInChain to the base class, so this example can be placed ahead of another one;
     * what the base does with that link is decided there.
     */
    public DatabaseExample(AbstractExample nextInChain)
    {
        super(nextInChain);
    }

    /**
     * Runs all thirteen checks in a fixed order and returns their verdicts. Because the result is
     * a HashSet, repeated verdicts collapse: thirteen passes give a set holding only PASS, and one
     * failure among them gives a set holding PASS and FAIL. A caller can therefore test for FAIL
     * but cannot count failures from this set.
     */
    @Override
    protected Set<ExampleActivity.ASSERT> doExamples()
    {
        // Each check called below returns exactly one ASSERT, either PASS or FAIL, after logging
        // its own outcome line.
        Set<ExampleActivity.ASSERT> exitCodes = new HashSet<ExampleActivity.ASSERT>();
        // The ids written by each check are literal numbers, not ids of rows saved by an earlier
        // check, so no check reads data left by the one before it; the order only decides the
        // order of the log lines.
        exitCodes.add(TestConfigurationStoreCRUD());
        exitCodes.add(TestMetricStoreCRUD());
        exitCodes.add(TestDeviceStoreCRUD());
        exitCodes.add(TestUserStoreCRUD());
        exitCodes.add(TestPromotionStoreCRUD());
        exitCodes.add(TestActivityStoreCRUD());
        exitCodes.add(TestParkStoreCRUD());
        exitCodes.add(TestParkPhotoStoreCRUD());
        exitCodes.add(TestEntryStoreCRUD());
        exitCodes.add(TestEntryActivityStoreCRUD());
        exitCodes.add(TestTeamStoreCRUD());
        exitCodes.add(TestTeamMemberStoreCRUD());
        exitCodes.add(TestRecipeStoreCRUD());
        return exitCodes;
    }

    /**
     * Checks ConfigurationStore with an insert then an update of currentDeviceId and installKey.
     * It ends after the second read: no delete step runs, so the row it saved is still in the
     * store when the method returns.
     */
    private ASSERT TestConfigurationStoreCRUD()
    {
        // pf gathers every assertion outcome of this check; as a set it only records whether PASS
        // and FAIL occurred at all, which is all the verdict at the end needs.
        Set<ExampleActivity.ASSERT> pf = new HashSet<ExampleActivity.ASSERT>();
        logProgress("Testing ConfigurationStore...");

        // Basic create, update and retrieve tests.
        Configuration obj = new Configuration();
        // 99L is a literal device id; nothing in this check creates a Device with that id, so the
        // value is only stored and compared.
        Long        currentDeviceId = 99L;
        String      installKey      = "keykeyuuidkey";

        obj.setCurrentDeviceId(currentDeviceId);
        obj.setInstallKey(installKey);
        // Calling save() on a freshly constructed object is the insert step; the id is read from
        // obj afterwards and serves as the key for both lookups below.
        obj.save();
        Long objId = obj.getId();

        // Reads the row back through the store instead of reusing obj, so the checks compare what
        // was persisted rather than the in-memory object. If no row matched and null came back,
        // the first getter call would throw NullPointerException before any outcome is recorded.
        Configuration obj1 = ConfigurationStore.instance().selectById(getContext(), objId);
        // id, createdAt and updatedAt are never set in this method, so these three checks pass
        // only if saving or loading supplies them.
        pf.add(assertNotNull(obj1.getId(),                                "id"));
        pf.add(assertNotNull(obj1.getCreatedAt(),                         "createdAt"));
        pf.add(assertNotNull(obj1.getUpdatedAt(),                         "updatedAt"));
        // assertEquals takes the value read from the store first and the expected local second;
        // the third argument is a label naming the field under test.
        pf.add(assertEquals(obj1.getCurrentDeviceId(), currentDeviceId,   "INSERT: currentDeviceId"));
        pf.add(assertEquals(obj1.getInstallKey(),      installKey,        "INSERT: installKey"));


        // The locals are reassigned before the update so the later comparisons use the new
        // expected values: the device id goes from 99 to 999 and the key string grows longer.
        currentDeviceId      = 999L;
        installKey           = "keykeyuuidkeykeykey";

        // The update goes through obj1, the copy the store returned, so the check also covers
        // saving an object that came from a lookup rather than one built here.
        obj1.setCurrentDeviceId(currentDeviceId);
        obj1.setInstallKey(installKey);
        obj1.save();

        // A second fresh read by the same objId shows whether the update replaced the stored
        // values in place; no setter touches the id, so the same row must answer.
        Configuration obj2 = ConfigurationStore.instance().selectById(getContext(), objId);
        pf.add(assertNotNull(obj2.getId(),                                "id"));
        pf.add(assertNotNull(obj2.getCreatedAt(),                         "createdAt"));
        pf.add(assertNotNull(obj2.getUpdatedAt(),                         "updatedAt"));
        pf.add(assertEquals(obj2.getCurrentDeviceId(), currentDeviceId,   "INSERT: currentDeviceId"));
        pf.add(assertEquals(obj2.getInstallKey(),      installKey,        "INSERT: installKey"));

        ASSERT v;
        // The verdict is FAIL if any recorded outcome was FAIL and PASS otherwise, so a single bad
        // field fails the whole store.
        if (pf.contains(ASSERT.FAIL))
        {
            logProgress("  ConfigurationStore FAILS CRUD tests.");
            v = ASSERT.FAIL;
        }
        else
        {
            logProgress("  ConfigurationStore passes.");
            v = ASSERT.PASS;
        }
        return v;
    }

    /**
     * Checks UserStore across twenty-two data fields: six ids and text values, two flags, seven
     * update timestamps and seven success flags. It runs insert, read, update and read, then
     * deletes the row and confirms that it is gone.
     */
    private ASSERT TestUserStoreCRUD()
    {
        Set<ExampleActivity.ASSERT> pf = new HashSet<ExampleActivity.ASSERT>();
        logProgress("Testing UserStore...");

        // Basic create, update, retrieve, and delete tests.
        User obj = new User();
        Long       remoteRowId             = 4165L;
        Long       teamId                  = 100L;
        String     firstName               = "John";
        String     lastName                = "Doe";
        String     email                   = "john.doe@does.not.exist";
        String     photoPath               = "/1/2/3/4/5.jpg";
        // needsToCompleteEval is a primitive boolean while the seven success flags below are
        // Boolean objects; all start as true and are flipped to false in the update, so every flag
        // is seen in both states.
        boolean    needsToCompleteEval     = true;
        boolean    isOptedOutOfSingleDayLimit = true;
        // The seven timestamps are distinct millisecond offsets from the epoch (3000 ms, then
        // 100000 through 600000 ms in steps of 100000), so a getter reading the wrong column would
        // return a different Date and fail.
        Date       lastUserUpdate          = new Date(3000);
        Date       lastActivitiesUpdate    = new Date(100000);
        Date       lastTipsUpdate          = new Date(200000);
        Date       lastEntriesUpdate       = new Date(300000);
        Date       lastParksUpdate         = new Date(400000);
        Date       lastTeamsUpdate         = new Date(500000);
        Date       lastRecipesUpdate       = new Date(600000);
        Boolean    lastUserUpdateSucceeded       = true;
        Boolean    lastActivitiesUpdateSucceeded = true;
        Boolean    lastTipsUpdateSucceeded       = true;
        Boolean    lastEntriesUpdateSucceeded    = true;
        Boolean    lastParksUpdateSucceeded      = true;
        Boolean    lastTeamsUpdateSucceeded      = true;
        Boolean    lastRecipesUpdateSucceeded    = true;

        obj.setRemoteRowId(remoteRowId);
        obj.setTeamId(teamId);
        obj.setFirstName(firstName);
        obj.setLastName(lastName);
        obj.setEmail(email);
        obj.setPhotoPath(photoPath);
        obj.setNeedsToCompleteEval(needsToCompleteEval);
        obj.setIsOptOutOfSingleDayLimit(isOptedOutOfSingleDayLimit);
        obj.setLastUserUpdate(lastUserUpdate);
        obj.setLastActivitiesUpdate(lastActivitiesUpdate);
        obj.setLastTipsUpdate(lastTipsUpdate);
        obj.setLastEntriesUpdate(lastEntriesUpdate);
        obj.setLastParksUpdate(lastParksUpdate);
        obj.setLastTeamsUpdate(lastTeamsUpdate);
        obj.setLastRecipesUpdate(lastRecipesUpdate);
        obj.setLastUserUpdateSucceeded(lastUserUpdateSucceeded);
        obj.setLastActivitiesUpdateSucceeded(lastActivitiesUpdateSucceeded);
        obj.setLastTipsUpdateSucceeded(lastTipsUpdateSucceeded);
        obj.setLastEntriesUpdateSucceeded(lastEntriesUpdateSucceeded);
        obj.setLastParksUpdateSucceeded(lastParksUpdateSucceeded);
        obj.setLastTeamsUpdateSucceeded(lastTeamsUpdateSucceeded);
        obj.setLastRecipesUpdateSucceeded(lastRecipesUpdateSucceeded);
        // Saving a new User is the insert; all twenty-two values must come back unchanged from the
        // store on the read below.
        obj.save();
        Long objId = obj.getId();

        // Like every lookup in this class, this assumes the row exists; a null result would stop
        // the method at the first getter with NullPointerException instead of yielding a FAIL
        // verdict.
        User obj1 = UserStore.instance().selectById(getContext(), objId);
        pf.add(assertNotNull(obj1.getId(),                                      "id"));
        pf.add(assertNotNull(obj1.getCreatedAt(),                               "createdAt"));
        pf.add(assertNotNull(obj1.getUpdatedAt(),                               "updatedAt"));
        pf.add(assertEquals( obj1.getRemoteRowId(),            remoteRowId,     "INSERT: remoteRowId"));
        pf.add(assertEquals( obj1.getTeamId(),                 teamId,          "INSERT: teamId"));
        pf.add(assertEquals( obj1.getFirstName(),              firstName,       "INSERT: firstName"));
        pf.add(assertEquals( obj1.getLastName(),               lastName,        "INSERT: lastName"));
        pf.add(assertEquals( obj1.getEmail(),                  email,           "INSERT: email"));
        pf.add(assertEquals( obj1.getPhotoPath(),              photoPath,       "INSERT: photoPath"));
        pf.add(assertEquals( obj1.getNeedsToCompleteEval(),    needsToCompleteEval,       "INSERT: needsToCompleteEval"));
        pf.add(assertEquals( obj1.getIsOptedOutOfSingleDayLimit(),    isOptedOutOfSingleDayLimit,       "INSERT: isOptedOutOfSingleDayLimit"));
        pf.add(assertEquals( obj1.getLastUserUpdate(),    lastUserUpdate,           "INSERT: lastUserUpdate"));
        pf.add(assertEquals( obj1.getLastActivitiesUpdate(),    lastActivitiesUpdate,           "INSERT: lastActivitiesUpdate"));
        pf.add(assertEquals( obj1.getLastTipsUpdate(),    lastTipsUpdate,           "INSERT: lastTipsUpdate"));
        pf.add(assertEquals( obj1.getLastEntriesUpdate(),    lastEntriesUpdate,           "INSERT: lastEntriesUpdate"));
        pf.add(assertEquals( obj1.getLastParksUpdate(),    lastParksUpdate,           "INSERT: lastParksUpdate"));
        pf.add(assertEquals( obj1.getLastTeamsUpdate(),    lastTeamsUpdate,           "INSERT: lastTeamsUpdate"));
        pf.add(assertEquals( obj1.getLastRecipesUpdate(),    lastRecipesUpdate,           "INSERT: lastRecipesUpdate"));
        pf.add(assertEquals( obj1.getLastUserUpdateSucceeded(),    lastUserUpdateSucceeded,           "INSERT: lastUserUpdateSucceeded"));
        pf.add(assertEquals( obj1.getLastActivitiesUpdateSucceeded(),    lastActivitiesUpdateSucceeded,           "INSERT: lastActivitiesUpdateSucceeded"));
        pf.add(assertEquals( obj1.getLastTipsUpdateSucceeded(),    lastTipsUpdateSucceeded,           "INSERT: lastTipsUpdateSucceeded"));
        pf.add(assertEquals( obj1.getLastEntriesUpdateSucceeded(),    lastEntriesUpdateSucceeded,           "INSERT: lastEntriesUpdateSucceeded"));
        pf.add(assertEquals( obj1.getLastParksUpdateSucceeded(),    lastParksUpdateSucceeded,           "INSERT: lastParksUpdateSucceeded"));
        pf.add(assertEquals( obj1.getLastTeamsUpdateSucceeded(),    lastTeamsUpdateSucceeded,           "INSERT: lastTeamsUpdateSucceeded"));
        pf.add(assertEquals( obj1.getLastRecipesUpdateSucceeded(),    lastRecipesUpdateSucceeded,           "INSERT: lastRecipesUpdateSucceeded"));

        // Every local gets a value different from the insert, so a column the update skipped would
        // still hold its old value and fail its UPDATE check. For example, lastUserUpdate moves
        // from 3000 ms to 9993000 ms and teamId from 100 to 200.
        remoteRowId             = 9165L;
        teamId                  = 200L;
        firstName               = "Johnx";
        lastName                = "Doex";
        email                   = "johnx.doex@does.not.exist";
        photoPath               = "/1/2/3/4/5x.jpg";
        needsToCompleteEval     = false;
        isOptedOutOfSingleDayLimit = false;
        lastUserUpdate          = new Date(9993000);
        lastActivitiesUpdate    = new Date(1100000);
        lastTipsUpdate          = new Date(2100000);
        lastEntriesUpdate       = new Date(3100000);
        lastParksUpdate         = new Date(4100000);
        lastTeamsUpdate         = new Date(5100000);
        lastRecipesUpdate       = new Date(6100000);
        lastUserUpdateSucceeded       = false;
        lastActivitiesUpdateSucceeded = false;
        lastTipsUpdateSucceeded       = false;
        lastEntriesUpdateSucceeded    = false;
        lastParksUpdateSucceeded      = false;
        lastTeamsUpdateSucceeded      = false;
        lastRecipesUpdateSucceeded    = false;

        // All twenty-two setters are applied to obj1 before one save, so the update reaches the
        // store as a single save of the changed copy.
        obj1.setRemoteRowId(remoteRowId);
        obj1.setTeamId(teamId);
        obj1.setFirstName(firstName);
        obj1.setLastName(lastName);
        obj1.setEmail(email);
        obj1.setPhotoPath(photoPath);
        obj1.setNeedsToCompleteEval(needsToCompleteEval);
        obj1.setIsOptOutOfSingleDayLimit(isOptedOutOfSingleDayLimit);
        obj1.setLastUserUpdate(lastUserUpdate);
        obj1.setLastActivitiesUpdate(lastActivitiesUpdate);
        obj1.setLastTipsUpdate(lastTipsUpdate);
        obj1.setLastEntriesUpdate(lastEntriesUpdate);
        obj1.setLastParksUpdate(lastParksUpdate);
        obj1.setLastTeamsUpdate(lastTeamsUpdate);
        obj1.setLastRecipesUpdate(lastRecipesUpdate);
        obj1.setLastUserUpdateSucceeded(lastUserUpdateSucceeded);
        obj1.setLastActivitiesUpdateSucceeded(lastActivitiesUpdateSucceeded);
        obj1.setLastTipsUpdateSucceeded(lastTipsUpdateSucceeded);
        obj1.setLastEntriesUpdateSucceeded(lastEntriesUpdateSucceeded);
        obj1.setLastParksUpdateSucceeded(lastParksUpdateSucceeded);
        obj1.setLastTeamsUpdateSucceeded(lastTeamsUpdateSucceeded);
        obj1.setLastRecipesUpdateSucceeded(lastRecipesUpdateSucceeded);

        // This save happens after every setter call; moving it earlier would leave the later
        // fields at their inserted values and fail their UPDATE checks.
        obj1.save();

        User obj2 = UserStore.instance().selectById(getContext(), objId);
        // The UPDATE checks read from obj2, a separate load made after the save, not from obj1,
        // whose fields were set by hand and would match whatever the store did.
        pf.add(assertNotNull(obj2.getId(),                                      "id"));
        pf.add(assertEquals( obj2.getTeamId(),                  teamId,          "UPDATE: teamId"));
        pf.add(assertNotNull(obj2.getCreatedAt(),                               "createdAt"));
        pf.add(assertNotNull(obj2.getUpdatedAt(),                               "updatedAt"));
        pf.add(assertEquals( obj2.getRemoteRowId(),            remoteRowId,     "UPDATE: remoteRowId"));
        pf.add(assertEquals( obj2.getFirstName(),              firstName,       "UPDATE: firstName"));
        pf.add(assertEquals( obj2.getLastName(),               lastName,        "UPDATE: lastName"));
        pf.add(assertEquals( obj2.getEmail(),                  email,           "UPDATE: email"));
        pf.add(assertEquals( obj2.getPhotoPath(),              photoPath,       "UPDATE: photoPath"));
        pf.add(assertEquals( obj2.getNeedsToCompleteEval(),    needsToCompleteEval,       "UPDATE: needsToCompleteEval"));
        pf.add(assertEquals( obj2.getIsOptedOutOfSingleDayLimit(),    isOptedOutOfSingleDayLimit,       "UPDATE: isOptedOutOfSingleDayLimit"));
        pf.add(assertEquals( obj2.getLastUserUpdate(),    lastUserUpdate,           "UPDATE: lastUserUpdate"));
        pf.add(assertEquals( obj2.getLastActivitiesUpdate(),    lastActivitiesUpdate,           "UPDATE: lastActivitiesUpdate"));
        pf.add(assertEquals( obj2.getLastTipsUpdate(),    lastTipsUpdate,           "UPDATE: lastTipsUpdate"));
        pf.add(assertEquals( obj2.getLastEntriesUpdate(),    lastEntriesUpdate,           "UPDATE: lastEntriesUpdate"));
        pf.add(assertEquals( obj2.getLastParksUpdate(),    lastParksUpdate,           "UPDATE: lastParksUpdate"));
        pf.add(assertEquals( obj2.getLastTeamsUpdate(),    lastTeamsUpdate,           "UPDATE: lastTeamsUpdate"));
        pf.add(assertEquals( obj2.getLastRecipesUpdate(),    lastRecipesUpdate,           "UPDATE: lastRecipesUpdate"));
        pf.add(assertEquals( obj2.getLastUserUpdateSucceeded(),    lastUserUpdateSucceeded,           "UPDATE: lastUserUpdateSucceeded"));
        pf.add(assertEquals( obj2.getLastActivitiesUpdateSucceeded(),    lastActivitiesUpdateSucceeded,           "UPDATE: lastActivitiesUpdateSucceeded"));
        pf.add(assertEquals( obj2.getLastTipsUpdateSucceeded(),    lastTipsUpdateSucceeded,           "UPDATE: lastTipsUpdateSucceeded"));
        pf.add(assertEquals( obj2.getLastEntriesUpdateSucceeded(),    lastEntriesUpdateSucceeded,           "UPDATE: lastEntriesUpdateSucceeded"));
        pf.add(assertEquals( obj2.getLastParksUpdateSucceeded(),    lastParksUpdateSucceeded,           "UPDATE: lastParksUpdateSucceeded"));
        pf.add(assertEquals( obj2.getLastTeamsUpdateSucceeded(),    lastTeamsUpdateSucceeded,           "UPDATE: lastTeamsUpdateSucceeded"));
        pf.add(assertEquals( obj2.getLastRecipesUpdateSucceeded(),    lastRecipesUpdateSucceeded,           "UPDATE: lastRecipesUpdateSucceeded"));

        // Deletion goes through obj2, the object from the latest read; objId still works as the
        // lookup key because it was captured right after the insert and no id was changed since.
        obj2.delete();
        User obj3 = UserStore.instance().selectById(getContext(), objId);
        // assertNull expects the lookup to find nothing, so a row left behind after delete() makes
        // this the failing check.
        pf.add(assertNull(obj3, "DELETE User and confirm"));

        ASSERT v;
        // One FAIL among the more than forty recorded outcomes makes the whole UserStore check
        // fail.
        if (pf.contains(ASSERT.FAIL))
        {
            logProgress("  UserStore FAILS CRUD tests.");
            v = ASSERT.FAIL;
        }
        else
        {
            logProgress("  UserStore passes.");
            v = ASSERT.PASS;
        }
        return v;
    }

    /**
     * Checks MetricStore for deviceId, appVersion, installKey and key through an insert, an update
     * and a delete, using the same read-back pattern as the other checks.
     */
    private ASSERT TestMetricStoreCRUD()
    {
        Set<ExampleActivity.ASSERT> pf = new HashSet<ExampleActivity.ASSERT>();
        logProgress("Testing MetricStore...");

        // Basic create, update, retrieve, and delete tests.
        Metric obj = new Metric();
        // deviceId 500L is a literal and does not refer to a Device saved in this run; the Device
        // check runs only after this one.
        Long       deviceId     = 500L;
        String     appVersion   = "1.2.3-DEBUG";
        String     installKey   = "uuidUUIDUuid";
        String     key          = "uuiduuiduuiduuid";

        obj.setDeviceId(deviceId);
        obj.setAppVersion(appVersion);
        obj.setInstallKey(installKey);
        obj.setKey(key);
        // Inserts the new Metric; objId captured next is the only link between the insert, both
        // reads and the delete.
        obj.save();
        Long objId = obj.getId();

        // A fresh read through MetricStore, so the four comparisons below test the stored row
        // rather than obj.
        Metric obj1 = MetricStore.instance().selectById(getContext(), objId);
        pf.add(assertNotNull(obj1.getId(),                          "id"));
        pf.add(assertNotNull(obj1.getCreatedAt(),                   "createdAt"));
        pf.add(assertNotNull(obj1.getUpdatedAt(),                   "updatedAt"));
        pf.add(assertEquals( obj1.getDeviceId(),      deviceId,     "INSERT: deviceId"));
        pf.add(assertEquals( obj1.getAppVersion(),    appVersion,   "INSERT: appVersion"));
        pf.add(assertEquals( obj1.getInstallKey(),    installKey,   "INSERT: installKey"));
        pf.add(assertEquals( obj1.getKey(),           key,          "INSERT: key"));


        // Every string changes and each key grows longer, for example the version text goes from
        // 1.2.3-DEBUG to 9.3.5-DEBUG, so the update also stores values longer than the first ones.
        deviceId     = 900L;
        appVersion   = "9.3.5-DEBUG";
        installKey   = "guidguiduuidUUIDUuid";
        key          = "uuiduuiduuiduuidguid";

        obj1.setDeviceId(deviceId);
        obj1.setAppVersion(appVersion);
        obj1.setInstallKey(installKey);
        obj1.setKey(key);

        // Saves obj1 after all four setters; the read that follows must show all four new values.
        obj1.save();

        Metric obj2 = MetricStore.instance().selectById(getContext(), objId);
        pf.add(assertNotNull(obj2.getId(),                          "id"));
        pf.add(assertNotNull(obj2.getCreatedAt(),                   "createdAt"));
        pf.add(assertNotNull(obj2.getUpdatedAt(),                   "updatedAt"));
        pf.add(assertEquals( obj2.getDeviceId(),      deviceId,     "UPDATE: deviceId"));
        pf.add(assertEquals( obj2.getAppVersion(),    appVersion,   "UPDATE: appVersion"));
        pf.add(assertEquals( obj2.getInstallKey(),    installKey,   "UPDATE: installKey"));
        pf.add(assertEquals( obj2.getKey(),           key,          "UPDATE: key"));

        // Deletes through the most recently loaded object; the lookup after it must come back null
        // for the check to pass.
        obj2.delete();
        Metric obj3 = MetricStore.instance().selectById(getContext(), objId);
        pf.add(assertNull(obj3, "DELETE Metric and confirm"));

        ASSERT v;
        // Turns the recorded outcomes into one verdict: FAIL when pf holds FAIL, otherwise PASS.
        if (pf.contains(ASSERT.FAIL))
        {
            logProgress("  MetricStore FAILS CRUD tests.");
            v = ASSERT.FAIL;
        }
        else
        {
            logProgress("  MetricStore passes.");
            v = ASSERT.PASS;
        }
        return v;
    }

    /**
     * Checks DeviceStore for remoteRowId, userId, remoteUserId, key, kind and token, then deletes
     * the row and confirms it cannot be found.
     */
    private ASSERT TestDeviceStoreCRUD()
    {
        Set<ExampleActivity.ASSERT> pf = new HashSet<ExampleActivity.ASSERT>();
        logProgress("Testing DeviceStore...");

        // Basic create, update, retrieve, and delete tests.
        Device obj = new Device();
        // remoteRowId, userId and remoteUserId are three separate Long columns with different
        // values, so a mapping that read one column in place of another would fail.
        Long       remoteRowId     = 4765L;
        Long       userId          = 1200L;
        Long       remoteUserId    = 11200L;
        String     key             = "keykeyuuidkey";
        String     kind            = "android smartphone";
        String     token           = "token-uuid-token-uuid";

        obj.setRemoteRowId(remoteRowId);
        obj.setUserId(userId);
        obj.setRemoteUserId(remoteUserId);
        obj.setKey(key);
        obj.setKind(kind);
        obj.setToken(token);
        // Inserts the Device; all later reads and the delete use the id captured immediately
        // afterwards.
        obj.save();
        Long objId = obj.getId();

        // Loads the row again through the store's shared instance; the checks that follow compare
        // the loaded copy against the locals.
        Device obj1 = DeviceStore.instance().selectById(getContext(), objId);
        pf.add(assertNotNull(obj1.getId(),                          "id"));
        pf.add(assertNotNull(obj1.getCreatedAt(),                   "createdAt"));
        pf.add(assertNotNull(obj1.getUpdatedAt(),                   "updatedAt"));
        pf.add(assertEquals( obj1.getRemoteRowId(),     remoteRowId,    "INSERT: remoteRowId"));
        pf.add(assertEquals( obj1.getUserId(),          userId,         "INSERT: userId"));
        pf.add(assertEquals( obj1.getRemoteUserId(),    remoteUserId,   "INSERT: remoteUserId"));
        pf.add(assertEquals( obj1.getKey(),             key,            "INSERT: key"));
        pf.add(assertEquals( obj1.getKind(),            kind,           "INSERT: kind"));
        pf.add(assertEquals( obj1.getToken(),           token,          "INSERT: token"));

        // userId is reassigned the same 1200L and remoteRowId is not reassigned at all, so their
        // UPDATE checks only show that those values survived the second save; remoteUserId, key,
        // kind and token do change.
        userId       = 1200L;
        remoteUserId = 133200L;
        key          = "keykeyuuidkeyuuidkeykeykey";
        kind         = "shiny android smartphone";
        token        = "token-uuid-token-uuid-tk-tk";

        // setRemoteRowId is still called with the original 4765L, so the update writes every
        // field, including the two that keep their values.
        obj1.setRemoteRowId(remoteRowId);
        obj1.setUserId(userId);
        obj1.setRemoteUserId(remoteUserId);
        obj1.setKey(key);
        obj1.setKind(kind);
        obj1.setToken(token);
        obj1.save();

        // Reads after the update; the expected values are the reassigned locals, and for the two
        // unchanged fields the inserted ones.
        Device obj2 = DeviceStore.instance().selectById(getContext(), objId);
        pf.add(assertNotNull(obj2.getId(),                          "id"));
        pf.add(assertNotNull(obj2.getCreatedAt(),                   "createdAt"));
        pf.add(assertNotNull(obj2.getUpdatedAt(),                   "updatedAt"));
        pf.add(assertEquals( obj2.getRemoteRowId(),     remoteRowId,    "UPDATE: remoteRowId"));
        pf.add(assertEquals( obj2.getUserId(),          userId,         "UPDATE: userId"));
        pf.add(assertEquals( obj2.getRemoteUserId(),    remoteUserId,   "UPDATE: remoteUserId"));
        pf.add(assertEquals( obj2.getKey(),             key,            "UPDATE: key"));
        pf.add(assertEquals( obj2.getKind(),            kind,           "UPDATE: kind"));
        pf.add(assertEquals( obj2.getToken(),           token,          "UPDATE: token"));

        // Removes the row through obj2; the following lookup by objId must return null.
        obj2.delete();
        Device obj3 = DeviceStore.instance().selectById(getContext(), objId);
        pf.add(assertNull(obj3, "DELETE Device and confirm"));

        ASSERT v;
        if (pf.contains(ASSERT.FAIL))
        {
            logProgress("  DeviceStore FAILS CRUD tests.");
            v = ASSERT.FAIL;
        }
        else
        {
            logProgress("  DeviceStore passes.");
            v = ASSERT.PASS;
        }
        return v;
    }

    /**
     * Checks ActStore, logged under the name ActivityStore, for remoteRowId, userId and name
     * through insert, update and delete.
     */
    private ASSERT TestActivityStoreCRUD()
    {
        Set<ExampleActivity.ASSERT> pf = new HashSet<ExampleActivity.ASSERT>();
        logProgress("Testing ActivityStore...");

        // Basic create, update, retrieve, and delete tests.
        Act obj = new Act();
        Long       remoteRowId       = 465L;
        Long       userId            = 1600L;
        String     name              = "Walking";

        obj.setRemoteRowId(remoteRowId);
        obj.setUserId(userId);
        obj.setName(name);
        // Inserts the Act; its id links both reads and the delete below.
        obj.save();
        Long objId = obj.getId();

        // Reads the stored Act back so the three field checks test persisted values; id, createdAt
        // and updatedAt are never set here and must be filled in by the save or the load.
        Act obj1 = ActStore.instance().selectById(getContext(), objId);
        pf.add(assertNotNull(obj1.getId(),                          "id"));
        pf.add(assertNotNull(obj1.getCreatedAt(),                   "createdAt"));
        pf.add(assertNotNull(obj1.getUpdatedAt(),                   "updatedAt"));
        pf.add(assertEquals( obj1.getRemoteRowId(),     remoteRowId,    "INSERT: remoteRowId"));
        pf.add(assertEquals( obj1.getUserId(),          userId,         "INSERT: userId"));
        pf.add(assertEquals( obj1.getName(),            name,           "INSERT: name"));

        // The name grows from Walking to Walking in LA and both ids change, so all three stored
        // columns are seen to update.
        remoteRowId       = 1465L;
        userId            = 1200L;
        name              = "Walking in LA";

        obj1.setRemoteRowId(remoteRowId);
        obj1.setUserId(userId);
        obj1.setName(name);
        // Saves the changed copy that came from the store; the next read must reflect all three
        // new values.
        obj1.save();

        Act obj2 = ActStore.instance().selectById(getContext(), objId);
        pf.add(assertNotNull(obj2.getId(),                          "id"));
        pf.add(assertNotNull(obj2.getCreatedAt(),                   "createdAt"));
        pf.add(assertNotNull(obj2.getUpdatedAt(),                   "updatedAt"));
        pf.add(assertEquals( obj2.getRemoteRowId(),     remoteRowId,    "UPDATE: remoteRowId"));
        pf.add(assertEquals( obj2.getUserId(),          userId,         "UPDATE: userId"));
        pf.add(assertEquals( obj2.getName(),            name,           "UPDATE: name"));

        // Deletes the row and then confirms that a lookup by the same id finds nothing.
        obj2.delete();
        Act obj3 = ActStore.instance().selectById(getContext(), objId);
        pf.add(assertNull(obj3, "DELETE Activity and confirm"));

        ASSERT v;
        // A single failed comparison anywhere in this check makes the verdict FAIL.
        if (pf.contains(ASSERT.FAIL))
        {
            logProgress("  ActivityStore FAILS CRUD tests.");
            v = ASSERT.FAIL;
        }
        else
        {
            logProgress("  ActivityStore passes.");
            v = ASSERT.PASS;
        }
        return v;
    }

    /**
     * Checks ParkStore for nine fields, including a numeric sequence and three path strings, with
     * insert, update and delete steps.
     */
    private ASSERT TestParkStoreCRUD()
    {
        Set<ExampleActivity.ASSERT> pf = new HashSet<ExampleActivity.ASSERT>();
        logProgress("Testing ParkStore...");

        // Basic create, update, retrieve, and delete tests.
        Park obj = new Park();
        Long       remoteRowId        = 4265L;
        Long       userId             = 6300L;
        String     name               = "Yellowstone";
        // sequence is an Integer set to 9 here and set to 9 again in the update, so its UPDATE
        // check shows only that the value was kept, not that it can change.
        Integer    sequence           = 9;
        String     description        = "Yellowstone is......";
        // photoPath, stickerPath and iconPath are plain strings to this check; they are stored and
        // compared as text and never fetched.
        String     photoPath          = "http://asdf.something.com/1234.jpg";
        String     state              = "Wyoming";
        String     stickerPath        = "http://stickers.example/sticker.jpg";
        String     iconPath           = "http://stickers.example/icon.jpg";

        obj.setRemoteRowId(remoteRowId);
        obj.setUserId(userId);
        obj.setName(name);
        obj.setSequence(sequence);
        obj.setDescription(description);
        obj.setPhotoPath(photoPath);
        obj.setState(state);
        obj.setStickerPath(stickerPath);
        obj.setIconPath(iconPath);

        // Inserts the Park; the id read next is reused for every later lookup and for the delete.
        obj.save();
        Long objId = obj.getId();

        // Fresh read of the inserted Park; each of its nine values is compared with the local it
        // came from.
        Park obj1 = ParkStore.instance().selectById(getContext(), objId);
        pf.add(assertNotNull(obj1.getId(),                          "id"));
        pf.add(assertNotNull(obj1.getCreatedAt(),                   "createdAt"));
        pf.add(assertNotNull(obj1.getUpdatedAt(),                   "updatedAt"));
        pf.add(assertEquals( obj1.getRemoteRowId(),     remoteRowId,    "INSERT: remoteRowId"));
        pf.add(assertEquals( obj1.getUserId(),          userId,         "INSERT: userId"));
        pf.add(assertEquals( obj1.getName(),            name,           "INSERT: name"));
        pf.add(assertEquals( obj1.getSequence(),        sequence,       "INSERT: sequence"));
        pf.add(assertEquals( obj1.getDescription(),     description,    "INSERT: description"));
        pf.add(assertEquals( obj1.getPhotoPath(),       photoPath,      "INSERT: photoPath"));
        pf.add(assertEquals( obj1.getState(),           state,          "INSERT: state"));
        pf.add(assertEquals( obj1.getStickerPath(),     stickerPath,    "INSERT: stickerPath"));
        pf.add(assertEquals( obj1.getIconPath(),        iconPath,       "INSERT: iconPath"));

        // Apart from sequence, every value changes; state shrinks from Wyoming to WY, so the
        // update also stores a value shorter than the first one.
        remoteRowId        = 42865L;
        userId             = 9300L;
        name               = "Yellowstone National Park";
        sequence           = 9;
        description        = "Yellowstone National Park is......";
        photoPath          = "http://yadda-yadda-yadda.something.com/1234.jpg";
        state              = "WY";
        stickerPath        = "http://www.stickers.example/sticker-09.jpg";
        iconPath           = "http://www.stickers.example/icon-33.jpg";

        obj1.setRemoteRowId(remoteRowId);
        obj1.setUserId(userId);
        obj1.setName(name);
        obj1.setSequence(sequence);
        obj1.setDescription(description);
        obj1.setPhotoPath(photoPath);
        obj1.setState(state);
        obj1.setStickerPath(stickerPath);
        obj1.setIconPath(iconPath);

        // Saves all nine new values at once through the loaded copy obj1.
        obj1.save();

        Park obj2 = ParkStore.instance().selectById(getContext(), objId);
        pf.add(assertNotNull(obj2.getId(),                          "id"));
        pf.add(assertNotNull(obj2.getCreatedAt(),                   "createdAt"));
        pf.add(assertNotNull(obj2.getUpdatedAt(),                   "updatedAt"));
        pf.add(assertEquals( obj2.getRemoteRowId(),     remoteRowId,    "UPDATE: remoteRowId"));
        pf.add(assertEquals( obj2.getUserId(),          userId,         "UPDATE: userId"));
        pf.add(assertEquals( obj2.getName(),            name,           "UPDATE: name"));
        pf.add(assertEquals( obj2.getSequence(),        sequence,       "UPDATE: sequence"));
        pf.add(assertEquals( obj2.getDescription(),     description,    "UPDATE: description"));
        pf.add(assertEquals( obj2.getPhotoPath(),       photoPath,      "UPDATE: photoPath"));
        pf.add(assertEquals( obj2.getState(),           state,          "UPDATE: state"));
        pf.add(assertEquals( obj2.getStickerPath(),     stickerPath,    "UPDATE: stickerPath"));
        pf.add(assertEquals( obj2.getIconPath(),        iconPath,       "UPDATE: iconPath"));

        // Deletes the Park, so the ParkPhoto check that runs next finds no Park row left behind by
        // this one.
        obj2.delete();
        Park obj3 = ParkStore.instance().selectById(getContext(), objId);
        pf.add(assertNull(obj3, "DELETE Park and confirm"));

        ASSERT v;
        if (pf.contains(ASSERT.FAIL))
        {
            logProgress("  ParkStore FAILS CRUD tests.");
            v = ASSERT.FAIL;
        }
        else
        {
            logProgress("  ParkStore passes.");
            v = ASSERT.PASS;
        }
        return v;
    }

    /**
     * Checks ParkPhotoStore for a photo record carrying a parkId. The parkId 1300L is a literal,
     * not the id of the Park saved by the previous check, which that check has already deleted.
     */
    private ASSERT TestParkPhotoStoreCRUD()
    {
        Set<ExampleActivity.ASSERT> pf = new HashSet<ExampleActivity.ASSERT>();
        logProgress("Testing ParkPhotoStore...");

        // Basic create, update, retrieve, and delete tests.
        ParkPhoto obj = new ParkPhoto();
        Long       remoteRowId        = 94765L;
        Long       userId             = 8900L;
        Long       parkId             = 1300L;
        // sequence starts at 1 and becomes 2 in the update, so unlike the Park check this one does
        // see the ordering value change.
        Integer    sequence           = 1;
        String     description        = "A geyser is hot....";
        String     photoPath          = "http://asdf.something.com/556677.jpg";
        String     caption            = "Geyser";

        obj.setRemoteRowId(remoteRowId);
        obj.setUserId(userId);
        obj.setParkId(parkId);
        obj.setSequence(sequence);
        obj.setDescription(description);
        obj.setPhotoPath(photoPath);
        obj.setCaption(caption);

        // Inserts the ParkPhoto; the id captured next ties together both reads and the delete.
        obj.save();
        Long objId = obj.getId();

        // Reads back the inserted photo so that all seven fields are compared against stored data.
        ParkPhoto obj1 = ParkPhotoStore.instance().selectById(getContext(), objId);
        pf.add(assertNotNull(obj1.getId(),                          "id"));
        pf.add(assertNotNull(obj1.getCreatedAt(),                   "createdAt"));
        pf.add(assertNotNull(obj1.getUpdatedAt(),                   "updatedAt"));
        pf.add(assertEquals( obj1.getRemoteRowId(),     remoteRowId,    "INSERT: remoteRowId"));
        pf.add(assertEquals( obj1.getUserId(),          userId,         "INSERT: userId"));
        pf.add(assertEquals( obj1.getParkId(),          parkId,         "INSERT: parkId"));
        pf.add(assertEquals( obj1.getSequence(),        sequence,       "INSERT: sequence"));
        pf.add(assertEquals( obj1.getDescription(),     description,    "INSERT: description"));
        pf.add(assertEquals( obj1.getPhotoPath(),       photoPath,      "INSERT: photoPath"));
        pf.add(assertEquals( obj1.getCaption(),         caption,        "INSERT: caption"));

        // All seven values change, including parkId from 1300 to 1900, so moving a photo to
        // another parkId is covered as well.
        remoteRowId        = 947685L;
        userId             = 100L;
        parkId             = 1900L;
        sequence           = 2;
        description        = "A geyser is hot and steamy....";
        photoPath          = "http://asdf.something.com/55666677.jpg";
        caption            = "Hot geyser spraying";

        obj1.setRemoteRowId(remoteRowId);
        obj1.setUserId(userId);
        obj1.setParkId(parkId);
        obj1.setSequence(sequence);
        obj1.setDescription(description);
        obj1.setPhotoPath(photoPath);
        obj1.setCaption(caption);

        // Writes the seven new values through obj1 in one save.
        obj1.save();

        ParkPhoto obj2 = ParkPhotoStore.instance().selectById(getContext(), objId);
        pf.add(assertNotNull(obj2.getId(),                          "id"));
        pf.add(assertNotNull(obj2.getCreatedAt(),                   "createdAt"));
        pf.add(assertNotNull(obj2.getUpdatedAt(),                   "updatedAt"));
        pf.add(assertEquals( obj2.getRemoteRowId(),     remoteRowId,    "UPDATE: remoteRowId"));
        pf.add(assertEquals( obj2.getUserId(),          userId,         "UPDATE: userId"));
        pf.add(assertEquals( obj2.getParkId(),          parkId,         "UPDATE: parkId"));
        pf.add(assertEquals( obj2.getSequence(),        sequence,       "UPDATE: sequence"));
        pf.add(assertEquals( obj2.getDescription(),     description,    "UPDATE: description"));
        pf.add(assertEquals( obj2.getPhotoPath(),       photoPath,      "UPDATE: photoPath"));
        pf.add(assertEquals( obj2.getCaption(),         caption,        "UPDATE: caption"));

        // Deletes through the latest loaded copy; the null check that follows confirms the
        // removal.
        obj2.delete();
        ParkPhoto obj3 = ParkPhotoStore.instance().selectById(getContext(), objId);
        pf.add(assertNull(obj3, "DELETE ParkPhoto and confirm"));

        ASSERT v;
        if (pf.contains(ASSERT.FAIL))
        {
            logProgress("  ParkPhotoStore FAILS CRUD tests.");
            v = ASSERT.FAIL;
        }
        else
        {
            logProgress("  ParkPhotoStore passes.");
            v = ASSERT.PASS;
        }
        return v;
    }

    /**
     * Checks PromotionStore across thirteen fields: text values, four Integer limits, two Boolean
     * flags and one Long count, then deletes the row.
     */
    private ASSERT TestPromotionStoreCRUD()
    {
        Set<ExampleActivity.ASSERT> pf = new HashSet<ExampleActivity.ASSERT>();
        logProgress("Testing PromotionStore...");

        // Basic create, update, retrieve, and delete tests.
        Promotion obj = new Promotion();
        Long       remoteRowId                    = 948765L;
        Long       userId                         = 18800L;
        String     subdomain                      = "www";
        String     promotionName                  = "www name";
        String     programName                    = "www program name";
        String     photoPath                      = "http://asdf.asdf.com/asdf.jpg";
        // The four Integer values (95, 30, 25 and 60) all differ from one another, so two columns
        // swapped in the store mapping would show up as a mismatch.
        Integer    parkStickersGoal               = 95;
        Integer    minimumMinutesForSticker       = 30;
        Integer    freePassesLimit                = 25;
        Integer    dailyExerciseLimit             = 60;
        Boolean    hasRecipes                     = true;
        Boolean    hasTeamCompetition             = true;
        // cachedTotalParks is a Long, unlike the Integer limits above; 1234L becomes 556668L in
        // the update.
        Long       cachedTotalParks               = 1234L;

        obj.setRemoteRowId(remoteRowId);
        obj.setUserId(userId);
        obj.setSubdomain(subdomain);
        obj.setPromotionName(promotionName);
        obj.setProgramName(programName);
        obj.setPhotoPath(photoPath);
        obj.setParkStickersGoal(parkStickersGoal);
        obj.setMinimumMinutesForSticker(minimumMinutesForSticker);
        obj.setFreePassesLimit(freePassesLimit);
        obj.setDailyExerciseLimit(dailyExerciseLimit);
        obj.setHasRecipes(hasRecipes);
        obj.setHasTeamCompetition(hasTeamCompetition);
        obj.setCachedTotalParks(cachedTotalParks);

        // Inserts the Promotion; objId from the next step is the key for both reads and the
        // delete.
        obj.save();
        Long objId = obj.getId();

        // Reads the stored Promotion so that all thirteen comparisons test what was persisted.
        Promotion obj1 = PromotionStore.instance().selectById(getContext(), objId);
        pf.add(assertNotNull(obj1.getId(),    "id"));
        pf.add(assertNotNull(obj1.getCreatedAt(),      "createdAt"));
        pf.add(assertNotNull(obj1.getUpdatedAt(),      "updatedAt"));
        pf.add(assertEquals( obj1.getRemoteRowId(),        remoteRowId,          "INSERT: remoteRowId"));
        pf.add(assertEquals( obj1.getUserId(),             userId,               "INSERT: userId"));
        pf.add(assertEquals( obj1.getSubdomain(),           subdomain,             "INSERT: subdomain"));
        pf.add(assertEquals( obj1.getPromotionName(),        promotionName,          "INSERT: promotionName"));
        pf.add(assertEquals( obj1.getProgramName(),         programName,           "INSERT: programName"));
        pf.add(assertEquals( obj1.getPhotoPath(),           photoPath,             "INSERT: photoPath"));
        pf.add(assertEquals( obj1.getParkStickersGoal(),    parkStickersGoal,      "INSERT: parkStickersGoal"));
        pf.add(assertEquals( obj1.getMinimumMinutesForSticker(), minimumMinutesForSticker,   "INSERT: minimumMinutesForSticker"));
        pf.add(assertEquals( obj1.getFreePassesLimit(),   freePassesLimit,       "INSERT: freePassesLimit"));
        pf.add(assertEquals( obj1.getDailyExerciseLimit(),  dailyExerciseLimit,     "INSERT: dailyExerciseLimit"));
        pf.add(assertEquals( obj1.getHasRecipes(),          hasRecipes,            "INSERT: hasRecipes"));
        pf.add(assertEquals( obj1.getHasTeamCompetition(),  hasTeamCompetition,    "INSERT: hasTeamCompetition"));
        pf.add(assertEquals( obj1.getCachedTotalParks(),    cachedTotalParks,      "INSERT: cachedTotalParks"));

        // Every value changes: the Integers become 195, 130, 125 and 90, both Boolean flags flip
        // from true to false, and each string gets a 5 added, so a column missed by the update
        // would keep its old value and fail.
        remoteRowId                    = 9487651L;
        userId                         = 12800L;
        subdomain                      = "www5";
        promotionName                  = "www5 name";
        programName                    = "www5 program name";
        photoPath                      = "http://asdf5.asd5f.com/asdf5.jpg";
        parkStickersGoal               = 195;
        minimumMinutesForSticker       = 130;
        freePassesLimit                = 125;
        dailyExerciseLimit             = 90;
        hasRecipes                     = false;
        hasTeamCompetition             = false;
        cachedTotalParks               = 556668L;

        obj1.setRemoteRowId(remoteRowId);
        obj1.setUserId(userId);
        obj1.setSubdomain(subdomain);
        obj1.setPromotionName(promotionName);
        obj1.setProgramName(programName);
        obj1.setPhotoPath(photoPath);
        obj1.setParkStickersGoal(parkStickersGoal);
        obj1.setMinimumMinutesForSticker(minimumMinutesForSticker);
        obj1.setFreePassesLimit(freePassesLimit);
        obj1.setDailyExerciseLimit(dailyExerciseLimit);
        obj1.setHasRecipes(hasRecipes);
        obj1.setHasTeamCompetition(hasTeamCompetition);
        obj1.setCachedTotalParks(cachedTotalParks);

        // Saves the thirteen changed values through obj1 before the second read.
        obj1.save();

        Promotion obj2 = PromotionStore.instance().selectById(getContext(), objId);
        pf.add(assertNotNull(obj2.getId(),    "id"));
        pf.add(assertNotNull(obj2.getCreatedAt(),      "createdAt"));
        pf.add(assertNotNull(obj2.getUpdatedAt(),      "updatedAt"));
        pf.add(assertEquals( obj2.getRemoteRowId(),        remoteRowId,          "UPDATE: remoteRowId"));
        pf.add(assertEquals( obj2.getUserId(),             userId,               "UPDATE: userId"));
        pf.add(assertEquals( obj2.getSubdomain(),           subdomain,             "UPDATE: subdomain"));
        pf.add(assertEquals( obj2.getPromotionName(),        promotionName,          "UPDATE: promotionName"));
        pf.add(assertEquals( obj2.getProgramName(),         programName,           "UPDATE: programName"));
        pf.add(assertEquals( obj2.getPhotoPath(),           photoPath,             "UPDATE: photoPath"));
        pf.add(assertEquals( obj2.getParkStickersGoal(),    parkStickersGoal,      "UPDATE: parkStickersGoal"));
        pf.add(assertEquals( obj2.getMinimumMinutesForSticker(), minimumMinutesForSticker,   "UPDATE: minimumMinutesForSticker"));
        pf.add(assertEquals( obj2.getFreePassesLimit(),   freePassesLimit,       "UPDATE: freePassesLimit"));
        pf.add(assertEquals( obj2.getDailyExerciseLimit(),  dailyExerciseLimit,     "UPDATE: dailyExerciseLimit"));
        pf.add(assertEquals( obj2.getHasRecipes(),          hasRecipes,            "UPDATE: hasRecipes"));
        pf.add(assertEquals( obj2.getHasTeamCompetition(),  hasTeamCompetition,    "UPDATE: hasTeamCompetition"));
        pf.add(assertEquals( obj2.getCachedTotalParks(),    cachedTotalParks,      "UPDATE: cachedTotalParks"));

        // Removes the Promotion; a non-null lookup result afterwards would record a FAIL.
        obj2.delete();
        Promotion obj3 = PromotionStore.instance().selectById(getContext(), objId);
        pf.add(assertNull(obj3, "DELETE Promotion and confirm"));

        ASSERT v;
        if (pf.contains(ASSERT.FAIL))
        {
            logProgress("  PromotionStore FAILS CRUD tests.");
            v = ASSERT.FAIL;
        }
        else
        {
            logProgress("  PromotionStore passes.");
            v = ASSERT.PASS;
        }
        return v;
    }

    /**
     * Checks EntryStore for eleven fields, including a logged date, two Boolean flags and park
     * details, through insert, update and delete.
     */
    private ASSERT TestEntryStoreCRUD()
    {
        Set<ExampleActivity.ASSERT> pf = new HashSet<ExampleActivity.ASSERT>();
        logProgress("Testing EntryStore...");

        // Basic create, update, retrieve, and delete tests.
        Entry obj = new Entry();
        Long       remoteRowId         = 423365L;
        Long       userId              = 1600L;
        // 12345678 ms after the epoch is 3 h 25 min 45.678 s; its 678 ms part means a store that
        // kept only whole seconds would return a different Date.
        Date       loggedOn            = new Date(12345678);
        Boolean      isLogged          = true;
        Integer    exercise            = 31;
        Integer    locationSequence    = 9;
        String     group               = "x.group.y";
        Long       parkId              = 4567L;
        String     parkName            = "Detroit Zoo";
        String     parkStickerPath     = "http://detroit.zoo";
        Boolean    isStickerEarned     = true;

        obj.setRemoteRowId(remoteRowId);
        obj.setUserId(userId);
        obj.setLoggedOn(loggedOn);
        obj.setIsLogged(isLogged);
        obj.setExercise(exercise);
        obj.setLocationSequence(locationSequence);
        obj.setGroup(group);
        obj.setParkId(parkId);
        obj.setParkName(parkName);
        obj.setParkStickerPath(parkStickerPath);
        obj.setIsStickerEarned(isStickerEarned);

        // Inserts the Entry; the id read next serves every later step.
        obj.save();
        Long objId = obj.getId();

        // Reads the stored Entry back; its eleven values are compared with the locals set above.
        Entry obj1 = EntryStore.instance().selectById(getContext(), objId);
        pf.add(assertNotNull(obj1.getId(),                      "id"));
        pf.add(assertNotNull(obj1.getCreatedAt(),               "createdAt"));
        pf.add(assertNotNull(obj1.getUpdatedAt(),               "updatedAt"));
        pf.add(assertEquals( obj1.getRemoteRowId(),     remoteRowId,     "INSERT: remoteRowId"));
        pf.add(assertEquals( obj1.getUserId(),          userId,          "INSERT: userId"));
        pf.add(assertEquals( obj1.getLoggedOn(),        loggedOn,        "INSERT: loggedOn"));
        pf.add(assertEquals( obj1.getIsLogged(),        isLogged,        "INSERT: isLogged"));
        pf.add(assertEquals( obj1.getExercise(),        exercise,        "INSERT: exercise"));
        pf.add(assertEquals( obj1.getLocationSequence(), locationSequence,  "INSERT: locationSequence"));
        pf.add(assertEquals( obj1.getGroup(),           group,          "INSERT: group"));
        pf.add(assertEquals( obj1.getParkId(),          parkId,          "INSERT: parkId"));
        pf.add(assertEquals( obj1.getParkName(),        parkName,        "INSERT: parkName"));
        pf.add(assertEquals( obj1.getParkStickerPath(), parkStickerPath, "INSERT: parkStickerPath"));
        pf.add(assertEquals( obj1.getIsStickerEarned(), isStickerEarned, "INSERT: isStickerEarned"));

        // 4213318365 is larger than 2147483647, the largest int, so this update checks that
        // remoteRowId is kept as a 64-bit value; the L suffix is needed for this literal to
        // compile at all.
        remoteRowId         = 4213318365L;
        userId              = 1900L;
        // 1233345678 ms is about 14.3 days after the epoch and again carries a 678 ms part, so
        // millisecond precision is tested a second time.
        loggedOn            = new Date(1233345678);
        isLogged            = false;
        exercise            = 39;
        locationSequence    = 91;
        group               = "t.group.u";
        parkId              = 45678L;
        parkName            = "Detroit Zoo and Butterfly House";
        parkStickerPath     = "http://detroit.zoo/etc/etc/etc";
        isStickerEarned     = false;

        obj1.setRemoteRowId(remoteRowId);
        obj1.setUserId(userId);
        obj1.setLoggedOn(loggedOn);
        obj1.setIsLogged(isLogged);
        obj1.setExercise(exercise);
        obj1.setLocationSequence(locationSequence);
        obj1.setGroup(group);
        obj1.setParkId(parkId);
        obj1.setParkName(parkName);
        obj1.setParkStickerPath(parkStickerPath);
        obj1.setIsStickerEarned(isStickerEarned);

        // Saves the eleven new values, including the flags flipped from true to false.
        obj1.save();

        // The UPDATE checks compare group last; the order of the checks does not affect the
        // verdict, because pf only records which outcomes occurred.
        Entry obj2 = EntryStore.instance().selectById(getContext(), objId);
        pf.add(assertNotNull(obj2.getId(),                      "id"));
        pf.add(assertNotNull(obj2.getCreatedAt(),               "createdAt"));
        pf.add(assertNotNull(obj2.getUpdatedAt(),               "updatedAt"));
        pf.add(assertEquals( obj2.getRemoteRowId(),     remoteRowId,     "UPDATE: remoteRowId"));
        pf.add(assertEquals( obj2.getUserId(),          userId,          "UPDATE: userId"));
        pf.add(assertEquals( obj2.getLoggedOn(),        loggedOn,        "UPDATE: loggedOn"));
        pf.add(assertEquals( obj2.getIsLogged(),        isLogged,        "UPDATE: isLogged"));
        pf.add(assertEquals( obj2.getExercise(),        exercise,        "UPDATE: exercise"));
        pf.add(assertEquals( obj2.getLocationSequence(), locationSequence,  "UPDATE: locationSequence"));
        pf.add(assertEquals( obj2.getParkId(),          parkId,          "UPDATE: parkId"));
        pf.add(assertEquals( obj2.getParkName(),        parkName,        "UPDATE: parkName"));
        pf.add(assertEquals( obj2.getParkStickerPath(), parkStickerPath, "UPDATE: parkStickerPath"));
        pf.add(assertEquals( obj2.getIsStickerEarned(), isStickerEarned, "UPDATE: isStickerEarned"));
        pf.add(assertEquals( obj2.getGroup(),           group,          "UPDATE: group"));

        // Deletes the Entry, so the EntryAct check that follows runs with no Entry row left behind
        // by this one.
        obj2.delete();
        Entry obj3 = EntryStore.instance().selectById(getContext(), objId);
        pf.add(assertNull(obj3, "DELETE Entry and confirm"));

        ASSERT v;
        if (pf.contains(ASSERT.FAIL))
        {
            logProgress("  EntryStore FAILS CRUD tests.");
            v = ASSERT.FAIL;
        }
        else
        {
            logProgress("  EntryStore passes.");
            v = ASSERT.PASS;
        }
        return v;
    }

    /**
     * Checks EntryActStore, logged under the name EntryActivityStore, for six fields that link an
     * entry to an activity, then deletes the row.
     */
    private ASSERT TestEntryActivityStoreCRUD()
    {
        Set<ExampleActivity.ASSERT> pf = new HashSet<ExampleActivity.ASSERT>();
        logProgress("Testing EntryActivityStore...");

        // Basic create, update, retrieve, and delete tests.
        EntryAct obj = new EntryAct();
        Long       remoteRowId     = 4765L;
        Long       userId          = 9600L;
        String     name            = "Walking";
        // entryId 4600L and actId 33600L are literals, not the ids of the Entry and Act rows from
        // earlier checks, both of which were deleted before this check starts.
        Long       entryId         = 4600L;
        Long       actId           = 33600L;
        Integer    exercise        = 33;

        obj.setRemoteRowId(remoteRowId);
        obj.setUserId(userId);
        obj.setName(name);
        obj.setEntryId(entryId);
        obj.setActId(actId);
        obj.setExercise(exercise);

        // Inserts the EntryAct; the captured id is the key for both reads and the delete.
        obj.save();
        Long objId = obj.getId();

        // Reads back the inserted record and compares all six stored values.
        EntryAct obj1 = EntryActStore.instance().selectById(getContext(), objId);
        pf.add(assertNotNull(obj1.getId(),                      "id"));
        pf.add(assertNotNull(obj1.getCreatedAt(),               "createdAt"));
        pf.add(assertNotNull(obj1.getUpdatedAt(),               "updatedAt"));
        pf.add(assertEquals( obj1.getRemoteRowId(),     remoteRowId,     "INSERT: remoteRowId"));
        pf.add(assertEquals( obj1.getUserId(),          userId,          "INSERT: userId"));
        pf.add(assertEquals( obj1.getName(),            name,            "INSERT: name"));
        pf.add(assertEquals( obj1.getEntryId(),         entryId,         "INSERT: entryId"));
        pf.add(assertEquals( obj1.getActId(),           actId,           "INSERT: actId"));
        pf.add(assertEquals( obj1.getExercise(),        exercise,        "INSERT: exercise"));

        // Every value changes, for example exercise goes from 33 to 383 and name from Walking to
        // Walking in the woods, so all six columns are seen to update.
        remoteRowId     = 48765L;
        userId          = 98600L;
        name            = "Walking in the woods";
        entryId         = 48600L;
        actId           = 336800L;
        exercise        = 383;

        obj1.setRemoteRowId(remoteRowId);
        obj1.setUserId(userId);
        obj1.setName(name);
        obj1.setEntryId(entryId);
        obj1.setActId(actId);
        obj1.setExercise(exercise);
        // Saves obj1 right after its six setters; the next lookup must return the new values.
        obj1.save();

        EntryAct obj2 = EntryActStore.instance().selectById(getContext(), objId);
        pf.add(assertNotNull(obj2.getId(),                      "id"));
        pf.add(assertNotNull(obj2.getCreatedAt(),               "createdAt"));
        pf.add(assertNotNull(obj2.getUpdatedAt(),               "updatedAt"));
        pf.add(assertEquals( obj2.getRemoteRowId(),     remoteRowId,     "UPDATE: remoteRowId"));
        pf.add(assertEquals( obj2.getUserId(),          userId,          "UPDATE: userId"));
        pf.add(assertEquals( obj2.getName(),            name,            "UPDATE: name"));
        pf.add(assertEquals( obj2.getEntryId(),         entryId,         "UPDATE: entryId"));
        pf.add(assertEquals( obj2.getActId(),           actId,           "UPDATE: actId"));
        pf.add(assertEquals( obj2.getExercise(),        exercise,        "UPDATE: exercise"));

        // Deletes the EntryAct and confirms with a lookup by the same id.
        obj2.delete();
        EntryAct obj3 = EntryActStore.instance().selectById(getContext(), objId);
        pf.add(assertNull(obj3, "DELETE EntryActivity and confirm"));

        ASSERT v;
        if (pf.contains(ASSERT.FAIL))
        {
            logProgress("  EntryActivityStore FAILS CRUD tests.");
            v = ASSERT.FAIL;
        }
        else
        {
            logProgress("  EntryActivityStore passes.");
            v = ASSERT.PASS;
        }
        return v;
    }

    /**
     * Checks TeamStore for thirteen fields, including three Float statistics and a refresh Date,
     * with insert, update and delete steps.
     */
    private ASSERT TestTeamStoreCRUD()
    {
        Set<ExampleActivity.ASSERT> pf = new HashSet<ExampleActivity.ASSERT>();
        logProgress("Testing TeamStore...");

        // Basic create, update, retrieve, and delete tests.
        Team obj = new Team();
        Long       remoteRowId         = 65L;
        Long       userId              = 1600L;
        String     name                = "Team Something";
        String     rankGroup           = "something";
        String     nameGroup           = "something else";
        String     motto               = "win, win, win";
        Integer    rank                = 9;
        // score, averageMinutes and averageParkStickers are Floats; 23.9f, 46.89f and 32.32f
        // cannot be held exactly in binary, so each check compares the stored Float with the same
        // rounded float, and a store that returned a differently rounded value would fail.
        Float      score               = 23.9f;
        Integer    totalMinutes        = 198;
        Integer    totalParkStickers   = 45;
        Float      averageMinutes      = 46.89f;
        Float      averageParkStickers = 32.32f;
        // 156152312 ms is 156,152 seconds plus 312 ms.
        Date       lastRefreshedAt     = new Date(156152312);

        obj.setRemoteRowId(remoteRowId);
        obj.setUserId(userId);
        obj.setName(name);
        obj.setRankGroup(rankGroup);
        obj.setNameGroup(nameGroup);
        obj.setMotto(motto);
        obj.setRank(rank);
        obj.setScore(score);
        obj.setTotalMinutes(totalMinutes);
        obj.setTotalParkStickers(totalParkStickers);
        obj.setAverageMinutes(averageMinutes);
        obj.setAverageParkStickers(averageParkStickers);
        obj.setLastRefreshedAt(lastRefreshedAt);

        // Inserts the Team; its id is captured next and used by every later step.
        obj.save();
        Long objId = obj.getId();

        // Fresh read of the inserted Team; all thirteen fields are compared with the locals.
        Team obj1 = TeamStore.instance().selectById(getContext(), objId);
        pf.add(assertNotNull(obj1.getId(),                               "id"));
        pf.add(assertNotNull(obj1.getCreatedAt(),                        "createdAt"));
        pf.add(assertNotNull(obj1.getUpdatedAt(),                        "updatedAt"));
        pf.add(assertEquals( obj1.getUserId(),           userId,              "INSERT: userId"));
        pf.add(assertEquals( obj1.getRemoteRowId(),      remoteRowId,         "INSERT: remoteRowId"));
        pf.add(assertEquals( obj1.getName(),             name,                "INSERT: name"));
        pf.add(assertEquals( obj1.getRankGroup(),        rankGroup,           "INSERT: rankGroup"));
        pf.add(assertEquals( obj1.getNameGroup(),        nameGroup,           "INSERT: nameGroup"));
        pf.add(assertEquals( obj1.getMotto(),            motto,               "INSERT: motto"));
        pf.add(assertEquals( obj1.getRank(),             rank,                "INSERT: rank"));
        pf.add(assertEquals( obj1.getScore(),            score,               "INSERT: score"));
        pf.add(assertEquals( obj1.getTotalMinutes(),     totalMinutes,        "INSERT: totalMinutes"));
        pf.add(assertEquals( obj1.getTotalParkStickers(), totalParkStickers,       "INSERT: totalParkStickers"));
        pf.add(assertEquals( obj1.getAverageMinutes(),   averageMinutes,      "INSERT: averageMinutes"));
        pf.add(assertEquals( obj1.getAverageParkStickers(), averageParkStickers,    "INSERT: averageParkStickers"));
        pf.add(assertEquals( obj1.getLastRefreshedAt(),  lastRefreshedAt,     "INSERT: lastUpdatedAt"));

        // All thirteen values change: rank goes from 9 to 93, and lastRefreshedAt from 156152312
        // ms to 1325615231 ms, about 15.3 days after the epoch.
        remoteRowId         = 69L;
        userId              = 1200L;
        name                = "Team Something!!!!!";
        rankGroup           = "something rank";
        nameGroup           = "something else name";
        motto               = "win, win, win!!! !!!";
        rank                = 93;
        score               = 11.9f;
        totalMinutes        = 87;
        totalParkStickers   = 32;
        averageMinutes      = 26.9f;
        averageParkStickers = 3.1f;
        lastRefreshedAt     = new Date(1325615231);

        obj1.setRemoteRowId(remoteRowId);
        obj1.setUserId(userId);
        obj1.setName(name);
        obj1.setRankGroup(rankGroup);
        obj1.setNameGroup(nameGroup);
        obj1.setMotto(motto);
        obj1.setRank(rank);
        obj1.setScore(score);
        obj1.setTotalMinutes(totalMinutes);
        obj1.setTotalParkStickers(totalParkStickers);
        obj1.setAverageMinutes(averageMinutes);
        obj1.setAverageParkStickers(averageParkStickers);
        obj1.setLastRefreshedAt(lastRefreshedAt);

        // Saves the updated Team through obj1; the read that follows checks every new value.
        obj1.save();

        Team obj2 = TeamStore.instance().selectById(getContext(), objId);
        pf.add(assertNotNull(obj2.getId(),                               "id"));
        pf.add(assertNotNull(obj2.getCreatedAt(),                        "createdAt"));
        pf.add(assertNotNull(obj2.getUpdatedAt(),                        "updatedAt"));
        pf.add(assertEquals( obj2.getRemoteRowId(),      remoteRowId,         "UPDATE: remoteRowId"));
        pf.add(assertEquals( obj2.getUserId(),           userId,              "UPDATE: userId"));
        pf.add(assertEquals( obj2.getName(),             name,                "UPDATE: name"));
        pf.add(assertEquals( obj2.getRankGroup(),        rankGroup,           "UPDATE: rankGroup"));
        pf.add(assertEquals( obj2.getNameGroup(),        nameGroup,           "UPDATE: nameGroup"));
        pf.add(assertEquals( obj2.getMotto(),            motto,               "UPDATE: motto"));
        pf.add(assertEquals( obj2.getRank(),             rank,                "UPDATE: rank"));
        pf.add(assertEquals( obj2.getScore(),            score,               "UPDATE: score"));
        pf.add(assertEquals( obj2.getTotalMinutes(),     totalMinutes,        "UPDATE: totalMinutes"));
        pf.add(assertEquals( obj2.getTotalParkStickers(), totalParkStickers,       "UPDATE: totalParkStickers"));
        pf.add(assertEquals( obj2.getAverageMinutes(),   averageMinutes,      "UPDATE: averageMinutes"));
        pf.add(assertEquals( obj2.getAverageParkStickers(), averageParkStickers,    "UPDATE: averageParkStickers"));
        pf.add(assertEquals( obj2.getLastRefreshedAt(),  lastRefreshedAt,     "UPDATE: lastUpdatedAt"));

        // Deletes the Team, so the TeamMember check that follows finds no Team row left by this
        // one.
        obj2.delete();
        Team obj3 = TeamStore.instance().selectById(getContext(), objId);
        pf.add(assertNull(obj3, "DELETE Team and confirm"));

        ASSERT v;
        if (pf.contains(ASSERT.FAIL))
        {
            logProgress("  TeamStore FAILS CRUD tests.");
            v = ASSERT.FAIL;
        }
        else
        {
            logProgress("  TeamStore passes.");
            v = ASSERT.PASS;
        }
        return v;
    }

    /**
     * Checks TeamMemberStore for ten fields, covering two user ids, a team id, contact text and
     * two statistics, through insert, update and delete.
     */
    private ASSERT TestTeamMemberStoreCRUD()
    {
        Set<ExampleActivity.ASSERT> pf = new HashSet<ExampleActivity.ASSERT>();
        logProgress("Testing TeamMemberStore...");

        // Basic create, update, retrieve, and delete tests.
        TeamMember obj = new TeamMember();
        Long       remoteRowId      = 965L;
        Long       userId           = 9900L;
        // userId and memberUserId are separate columns with different values (9900 and 323), so a
        // mapping that read one in place of the other would fail.
        Long       memberUserId     = 323L;
        // teamId 422L is a literal; the Team saved by the previous check was deleted before this
        // one started.
        Long       teamId           = 422L;
        String     firstName        = "Jack";
        String     lastName         = "Nicholson";
        String     email            = "joker@gothamcity.org";
        String     photoPath        = "http://something.jpg";
        Integer    totalStickers    = 44;
        // averageExercise is a Float; 195.6f becomes 165.3f in the update, and both are compared
        // as the same rounded float values.
        Float      averageExercise  = 195.6f;

        obj.setRemoteRowId(remoteRowId);
        obj.setUserId(userId);
        obj.setMemberUserId(memberUserId);
        obj.setTeamId(teamId);
        obj.setFirstName(firstName);
        obj.setLastName(lastName);
        obj.setEmail(email);
        obj.setPhotoPath(photoPath);
        obj.setTotalStickers(totalStickers);
        obj.setAverageExercise(averageExercise);

        // Inserts the TeamMember; objId taken next links both reads and the delete.
        obj.save();
        Long objId = obj.getId();

        // Reads back the stored member and compares all ten values.
        TeamMember obj1 = TeamMemberStore.instance().selectById(getContext(), objId);
        pf.add(assertNotNull(obj1.getId(),                               "id"));
        pf.add(assertNotNull(obj1.getCreatedAt(),                        "createdAt"));
        pf.add(assertNotNull(obj1.getUpdatedAt(),                        "updatedAt"));
        pf.add(assertEquals( obj1.getRemoteRowId(),      remoteRowId,         "INSERT: remoteRowId"));
        pf.add(assertEquals( obj1.getUserId(),           userId,              "INSERT: userId"));
        pf.add(assertEquals( obj1.getMemberUserId(),     memberUserId,        "INSERT: memberUserId"));
        pf.add(assertEquals( obj1.getTeamId(),           teamId,              "INSERT: teamId"));
        pf.add(assertEquals( obj1.getFirstName(),        firstName,           "INSERT: firstName"));
        pf.add(assertEquals( obj1.getLastName(),         lastName,            "INSERT: lastName"));
        pf.add(assertEquals( obj1.getEmail(),            email,               "INSERT: email"));
        pf.add(assertEquals( obj1.getPhotoPath(),        photoPath,           "INSERT: photoPath"));
        pf.add(assertEquals( obj1.getTotalStickers(),    totalStickers,       "INSERT: totalStickers"));
        pf.add(assertEquals( obj1.getAverageExercise(),  averageExercise,     "INSERT: averageExercise"));

        // Every value changes, including each id, so a column the update left untouched would
        // still hold its inserted value and fail.
        remoteRowId         = 9965L;
        userId              = 39900L;
        memberUserId        = 33423L;
        teamId              = 42322L;
        firstName           = "Jacky";
        lastName            = "Nichelson";
        email               = "joker@gothamcity.gov";
        photoPath           = "http://something111.jpg";
        totalStickers       = 66;
        averageExercise     = 165.3f;

        obj1.setRemoteRowId(remoteRowId);
        obj1.setUserId(userId);
        obj1.setMemberUserId(memberUserId);
        obj1.setTeamId(teamId);
        obj1.setFirstName(firstName);
        obj1.setLastName(lastName);
        obj1.setEmail(email);
        obj1.setPhotoPath(photoPath);
        obj1.setTotalStickers(totalStickers);
        obj1.setAverageExercise(averageExercise);

        // Saves the ten new values through the loaded copy obj1.
        obj1.save();

        TeamMember obj2 = TeamMemberStore.instance().selectById(getContext(), objId);
        pf.add(assertNotNull(obj2.getId(),                               "id"));
        pf.add(assertNotNull(obj2.getCreatedAt(),                        "createdAt"));
        pf.add(assertNotNull(obj2.getUpdatedAt(),                        "updatedAt"));
        pf.add(assertEquals( obj2.getRemoteRowId(),      remoteRowId,         "UPDATE: remoteRowId"));
        pf.add(assertEquals( obj2.getUserId(),           userId,              "UPDATE: userId"));
        pf.add(assertEquals( obj2.getMemberUserId(),     memberUserId,        "UPDATE: memberUserId"));
        pf.add(assertEquals( obj2.getTeamId(),           teamId,              "UPDATE: teamId"));
        pf.add(assertEquals( obj2.getFirstName(),        firstName,           "UPDATE: firstName"));
        pf.add(assertEquals( obj2.getLastName(),         lastName,            "UPDATE: lastName"));
        pf.add(assertEquals( obj2.getEmail(),            email,               "UPDATE: email"));
        pf.add(assertEquals( obj2.getPhotoPath(),        photoPath,           "UPDATE: photoPath"));
        pf.add(assertEquals( obj2.getTotalStickers(),    totalStickers,       "UPDATE: totalStickers"));
        pf.add(assertEquals( obj2.getAverageExercise(),  averageExercise,     "UPDATE: averageExercise"));

        // Deletes the TeamMember; the null lookup after it finishes the round trip.
        obj2.delete();
        TeamMember obj3 = TeamMemberStore.instance().selectById(getContext(), objId);
        pf.add(assertNull(obj3, "DELETE TeamMember and confirm"));

        ASSERT v;
        if (pf.contains(ASSERT.FAIL))
        {
            logProgress("  TeamMemberStore FAILS CRUD tests.");
            v = ASSERT.FAIL;
        }
        else
        {
            logProgress("  TeamMemberStore passes.");
            v = ASSERT.PASS;
        }
        return v;
    }

    /**
     * Checks RecipeStore for thirteen fields of recipe text, timing strings, a featured flag and
     * two Integer counts, then deletes the row. It is the last check that doExamples runs.
     */
    private ASSERT TestRecipeStoreCRUD()
    {
        Set<ExampleActivity.ASSERT> pf = new HashSet<ExampleActivity.ASSERT>();
        logProgress("Testing RecipeStore...");

        // Basic create, update, retrieve, and delete tests.
        Recipe obj = new Recipe();
        Long       remoteRowId     = 465L;
        Long       userId          = 1600L;
        String     title           = "Pizza";
        String     course          = "Dinner";
        String     summary         = "Pizza is...";
        // content holds HTML markup as plain text; the check only compares the string and never
        // parses it.
        String     content         = "<p>Pizza is food....</p>";
        String     copyright       = "\ufffd\ufffd 2011";
        // activeTime and totalTime are free-form strings such as 45 minutes, not numbers, so they
        // are stored and compared as text.
        String     activeTime      = "45 minutes";
        String     totalTime       = "55 minutes";
        String     photoUrl        = "http://asdf.pizza.com/1.jpg";
        Boolean      isFeatured    = true;
        // day and servings are Integers; day goes from 133 to 244 and servings from 5 to 9 in the
        // update.
        Integer    day             = 133;
        Integer    servings        = 5;

        obj.setRemoteRowId(remoteRowId);
        obj.setUserId(userId);
        obj.setTitle(title);
        obj.setCourse(course);
        obj.setSummary(summary);
        obj.setContent(content);
        obj.setCopyright(copyright);
        obj.setActiveTime(activeTime);
        obj.setTotalTime(totalTime);
        obj.setPhotoUrl(photoUrl);
        obj.setIsFeatured(isFeatured);
        obj.setDay(day);
        obj.setServings(servings);

        // Inserts the Recipe; the id captured next is reused for both reads and the delete.
        obj.save();
        Long objId = obj.getId();

        // Reads the inserted Recipe back so its thirteen fields can be checked against stored
        // data.
        Recipe obj1 = RecipeStore.instance().selectById(getContext(), objId);
        pf.add(assertNotNull(obj1.getId(),                          "id"));
        pf.add(assertNotNull(obj1.getCreatedAt(),                   "createdAt"));
        pf.add(assertNotNull(obj1.getUpdatedAt(),                   "updatedAt"));
        pf.add(assertEquals( obj1.getRemoteRowId(),   remoteRowId,      "INSERT: remoteRowId"));
        pf.add(assertEquals( obj1.getUserId(),        userId,           "INSERT: userId"));
        pf.add(assertEquals( obj1.getTitle(),         title,            "INSERT: title"));
        pf.add(assertEquals( obj1.getCourse(),        course,           "INSERT: course"));
        pf.add(assertEquals( obj1.getSummary(),       summary,          "INSERT: summary"));
        pf.add(assertEquals( obj1.getContent(),       content,          "INSERT: content"));
        pf.add(assertEquals( obj1.getCopyright(),     copyright,        "INSERT: copyright"));
        pf.add(assertEquals( obj1.getActiveTime(),    activeTime,       "INSERT: activeTime"));
        pf.add(assertEquals( obj1.getTotalTime(),     totalTime,        "INSERT: totalTime"));
        pf.add(assertEquals( obj1.getPhotoUrl(),      photoUrl,         "INSERT: photoUrl"));
        pf.add(assertEquals( obj1.getIsFeatured(),    isFeatured,       "INSERT: isFeatured"));
        pf.add(assertEquals( obj1.getDay(),           day,              "INSERT: day"));
        pf.add(assertEquals( obj1.getServings(),      servings,         "INSERT: servings"));

        // Every value changes and isFeatured flips from true to false, so all thirteen columns are
        // seen to update.
        remoteRowId     = 1465L;
        userId          = 1200L;
        title           = "Pizza tonight";
        course          = "Supper";
        summary         = "Pizza is delicious...";
        content         = "<p>Pizza is food, and we eat it....</p>";
        copyright       = "\ufffd\ufffd 2011 Sample Co.";
        activeTime      = "65 minutes";
        totalTime       = "91 minutes";
        photoUrl        = "http://asdf.pizza.com/1112233.jpg";
        isFeatured      = false;
        day             = 244;
        servings        = 9;

        obj1.setRemoteRowId(remoteRowId);
        obj1.setUserId(userId);
        obj1.setTitle(title);
        obj1.setCourse(course);
        obj1.setSummary(summary);
        obj1.setContent(content);
        obj1.setCopyright(copyright);
        obj1.setActiveTime(activeTime);
        obj1.setTotalTime(totalTime);
        obj1.setPhotoUrl(photoUrl);
        obj1.setIsFeatured(isFeatured);
        obj1.setDay(day);
        obj1.setServings(servings);

        // Saves the changed Recipe through obj1 before the final read.
        obj1.save();

        Recipe obj2 = RecipeStore.instance().selectById(getContext(), objId);
        pf.add(assertNotNull(obj2.getId(),                          "id"));
        pf.add(assertNotNull(obj2.getCreatedAt(),                   "createdAt"));
        pf.add(assertNotNull(obj2.getUpdatedAt(),                   "updatedAt"));
        pf.add(assertEquals( obj2.getRemoteRowId(),   remoteRowId,      "UPDATE: remoteRowId"));
        pf.add(assertEquals( obj2.getUserId(),        userId,           "UPDATE: userId"));
        pf.add(assertEquals( obj2.getTitle(),         title,            "UPDATE: title"));
        pf.add(assertEquals( obj2.getCourse(),        course,           "UPDATE: course"));
        pf.add(assertEquals( obj2.getSummary(),       summary,          "UPDATE: summary"));
        pf.add(assertEquals( obj2.getContent(),       content,          "UPDATE: content"));
        pf.add(assertEquals( obj2.getCopyright(),     copyright,        "UPDATE: copyright"));
        pf.add(assertEquals( obj2.getActiveTime(),    activeTime,       "UPDATE: activeTime"));
        pf.add(assertEquals( obj2.getTotalTime(),     totalTime,        "UPDATE: totalTime"));
        pf.add(assertEquals( obj2.getPhotoUrl(),      photoUrl,         "UPDATE: photoUrl"));
        pf.add(assertEquals( obj2.getIsFeatured(),    isFeatured,       "UPDATE: isFeatured"));
        pf.add(assertEquals( obj2.getDay(),           day,              "UPDATE: date"));
        pf.add(assertEquals( obj2.getServings(),      servings,         "UPDATE: servings"));

        // Deletes the Recipe; like the other checks except the Configuration one, this leaves no
        // row of its own behind.
        obj2.delete();
        Recipe obj3 = RecipeStore.instance().selectById(getContext(), objId);
        pf.add(assertNull(obj3, "DELETE Recipe and confirm"));

        ASSERT v;
        // This verdict is the last one added to the set that doExamples returns.
        if (pf.contains(ASSERT.FAIL))
        {
            logProgress("  RecipeStore FAILS CRUD tests.");
            v = ASSERT.FAIL;
        }
        else
        {
            logProgress("  RecipeStore passes.");
            v = ASSERT.PASS;
        }
        return v;
    }

}
