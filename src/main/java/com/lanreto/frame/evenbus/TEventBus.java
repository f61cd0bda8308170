package com.lanreto.frame.evenbus;

import com.lanreto.frame.common.TBuildConfig;
import com.lanreto.frame.entytis.EventBusModel;
import com.lanreto.frame.entytis.TRegisEntity;
import com.lanreto.frame.evenbus.annotation.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;

/**
 * <p>
 * 事件总线：登记对象的 @Response 方法供 RequestSender 回调，@Subscribe 方法交给 EventBus
 * </p>
 */
public class TEventBus {

    public void post(Object event) {
        EventBus.getDefault().post(event);
    }

    public void post(String tag, Object event) {
        EventBusModel model = new EventBusModel();
        model.tag = tag;
        model.event = event;
        post(model);
    }

    /**
     * Walks the object's class and its superclasses, private methods included, so that each
     * "declaring class.tag" of a @Response method points at this object.
     */
    public void register(Object obj) {
        boolean subscriber = false;
        for (Class<?> cls = obj.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            for (Method method : cls.getDeclaredMethods()) {
                Response response = method.getAnnotation(Response.class);
                if (response != null) {
                    TBuildConfig.mMethods.put(cls.getName() + "." + response.tag(), new TRegisEntity(obj, method));
                }
                subscriber |= method.isAnnotationPresent(Subscribe.class);
            }
        }
        if (subscriber && !EventBus.getDefault().isRegistered(obj)) {
            EventBus.getDefault().register(obj);
        }
    }

    public void unRegisterTagForObj(Object obj) {
        Iterator<Map.Entry<String, TRegisEntity>> it = TBuildConfig.mMethods.entrySet().iterator();
        while (it.hasNext()) {
            if (it.next().getValue().getmHandler() == obj) {
                it.remove();
            }
        }
        if (EventBus.getDefault().isRegistered(obj)) {
            EventBus.getDefault().unregister(obj);
        }
    }
}
