/*
 * Android Application subclass that the rest of the app reaches through the static instance(). It
 * loads the single Configuration row on first use and caches it, and it derives the current user
 * from the configuration's current device. It records each tracked action as a Metric row before
 * starting a push. When a user is deleted, it moves the current device to another remaining
 * account.
 */
package com.selvovia.gafa;

import android.app.Application;
import android.content.pm.PackageManager;
import android.util.Log;

import com.selvovia.gafa.model.Configuration;
import com.selvovia.gafa.model.Device;
import com.selvovia.gafa.model.Metric;
import com.selvovia.gafa.model.User;
import com.selvovia.gafa.store.ConfigurationStore;
import com.selvovia.gafa.store.Database;
import com.selvovia.gafa.store.UserStore;
import com.selvovia.gafa.ui.httpimage.HttpImageManager;
import com.selvovia.gafa.ws.MetricService;

import java.util.List;
import java.util.UUID;

/**
 * The application object. It holds the stored configuration, and through its current device the
 * current user, the shared image manager, and records the usage metrics.
 */
public class GAFAApplication extends Application {

	private static final String TAG = "GAFAApplication";

	/**
	 * Null until onCreate runs, so callers of instance() before then get null.
	 */
	private static GAFAApplication instance;

	private final HttpImageManager httpImageManager = new HttpImageManager();

	private Configuration configuration;

	/**
	 * The running application, set when it is created.
	 */
	public static GAFAApplication instance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	/**
	 * The user of the current device, or null when there is no current device. The name differs
	 * from getUser, which Context already declares on newer platforms.
	 */
	public User getCurrentUser() {
		Device device = getConfiguration().getCurrentDevice();
		return device != null ? device.getUser() : null;
	}

	/**
	 * The first stored configuration, kept once read. When none is stored, a new one is made.
	 */
	public synchronized Configuration getConfiguration() {
		// The first call loads the stored rows and later calls return the cached object.
		// Synchronizing keeps two threads from each creating a configuration.
		if (configuration == null) {
			List<Configuration> configurations = ConfigurationStore.instance().selectAll(this);
			if (configurations.isEmpty()) {
				createConfiguration();
			} else {
				configuration = configurations.get(0);
			}
		}
		return configuration;
	}

	/**
	 * Makes and saves a new configuration with a fresh install key and no current device.
	 */
	public synchronized void createConfiguration() {
		configuration = new Configuration();
		configuration.setInstallKey(UUID.randomUUID().toString());
		// Saving at once stores the key, so the next start reads the same key back from the stored
		// row.
		configuration.save();
	}

	public HttpImageManager getHttpImageManager() {
		return httpImageManager;
	}

	/**
	 * Stores a metric for the action at path, then has the stored metrics pushed on a background
	 * thread, whatever the flag that an earlier push in flight may clear.
	 */
	public void trackAction(String path) {
		Configuration configuration = getConfiguration();
		Metric metric = new Metric();
		metric.setDeviceId(configuration.getCurrentDeviceId());
		try {
			// If the package lookup fails, the error is only logged and the metric is saved
			// without an app version.
			metric.setAppVersion(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "app version not found", e);
		}
		metric.setInstallKey(configuration.getInstallKey());
		metric.setKey(path);
		metric.save();
		MetricService.notifyPushMetrics();

		// Each call starts its own thread, so the push runs off the calling thread and several
		// pushes can overlap.
		new Thread(new Runnable() {
			@Override
			public void run() {
				MetricService.pushMetrics();
			}
		}).start();
	}

	/**
	 * Deletes all of the user's data. When it was the current account, the device of another
	 * remaining account becomes current, or no device when none is left.
	 */
	public void deleteUser(User user) {
		// Read before the data is deleted, so the check below compares against the user the
		// current device pointed to beforehand.
		User current = getCurrentUser();
		new Database(this).deleteAllDataForUser(this, user);

		if (current != null && current.getId().equals(user.getId())) {
			Configuration configuration = getConfiguration();
			List<User> users = UserStore.instance().selectAll(this);
			if (users.isEmpty()) {
				configuration.setCurrentDeviceId(Configuration.NEW_RECORD_ID);
			} else {
				// The first remaining user's device becomes current. With no user left, the id is
				// reset to NEW_RECORD_ID, leaving no current device.
				configuration.setCurrentDevice(users.get(0).getDevice());
			}
			configuration.save();
		}
	}

}
