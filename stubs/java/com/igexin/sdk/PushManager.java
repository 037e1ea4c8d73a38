/*
 * Stand-in for the Getui push SDK's com.igexin.sdk.PushManager (Getui is not served by Maven).
 * It records what the app registers (its PushService and GTIntentService subclasses, the bound alias)
 * and, in place of the Getui servers, lets a run or a test push a pass-through message: pushPayload
 * hands the bytes to the registered GTIntentService subclass's onReceiveMessageData, as the SDK does.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;

import com.igexin.sdk.message.GTTransmitMessage;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private Class<? extends Service> pushServiceClass;
    private Class<? extends GTIntentService> intentServiceClass;
    private String alias;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /**
     * Only stores the class; unlike the Getui SDK's initialize, it starts no push service.
     */
    public <T extends Service> void initialize(Context context, Class<T> userServiceClass) {
        pushServiceClass = userServiceClass;
    }

    public <T extends GTIntentService> void registerPushIntentService(Context context, Class<T> userIntentServiceClass) {
        intentServiceClass = userIntentServiceClass;
    }

    /**
     * Only stores the alias and always returns true; the SDK sends the binding to Getui's servers.
     */
    public boolean bindAlias(Context context, String alias) {
        this.alias = alias;
        return true;
    }

    public Class<? extends Service> getPushServiceClass() {
        return pushServiceClass;
    }

    public Class<? extends GTIntentService> getIntentServiceClass() {
        return intentServiceClass;
    }

    public String getAlias() {
        return alias;
    }

    /**
     * Delivers a pass-through message to a new instance of the registered GTIntentService subclass,
     * on the calling thread. Returns false when the app has not initialized push or registered one.
     */
    public boolean pushPayload(Context context, String taskId, byte[] payload) {
        if (pushServiceClass == null || intentServiceClass == null) {
            return false;
        }
        try {
            intentServiceClass.getDeclaredConstructor().newInstance().deliver(context.getApplicationContext(), new GTTransmitMessage(taskId, payload));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }
}
