/*
 * Singleton observable that delivers the OMG ID to registered GuidListener instances. OmgModule
 * calls onOmgidGet after each successful SDK callback, and every listener in the list receives the
 * same ID string, which may be empty.
 */
package com.tencent.submarine.business.config.omg;

import com.tencent.submarine.basic.injector.struct.Observable;
import com.tencent.submarine.basic.injector.struct.Singleton;

import java.util.List;

public class OmgidObserve extends Observable<OmgidObserve.GuidListener>{


    /**
     * The instance is created lazily through Singleton.create. The constructor is private, so
     * getInstance is the only way to get the object.
     */
    private static Singleton<OmgidObserve> sInstance = new Singleton<OmgidObserve>() {
        @Override
        protected OmgidObserve create(Object... params) {
            return new OmgidObserve();
        }
    };

    public void onOmgidGet(String omgid){
        List<GuidListener> observers = getObservers();
        // Walks from the last index down to 0, so listeners are called in reverse of their order
        // in the returned list. An empty list calls no one.
        for (int i = observers.size() - 1; i >= 0; i--) {
            observers.get(i).onGet(omgid);
        }

    }

    private OmgidObserve(){
    }

    public static OmgidObserve getInstance(){
        return sInstance.get();
    }

    public interface GuidListener{


       void onGet(String omgidToken);

    }

}
