/*
 * Declares the network operations an implementation must supply: pulling conch commands by id,
 * registering and unregistering push listeners, reporting conch results and features, and sending
 * shark requests.
 */
package pelmelix.common.catfish;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import kcsdkint.lh;
import kcsdkint.li;

import kingcardsdk.common.wup.bi;

public abstract interface INetworkProxy
{
  public abstract void pullConch(int cmdId);
  
  public abstract void registerConchPush(List cmdIds, lh listener);
  
  public abstract void reportConchResult(long taskId, long taskSeqno, int cmdId, int phase, int result, int errorCode);
  
  public abstract void reportFeatures(ArrayList features);
  
  /**
   * The result is a WeakReference, so holding only it does not stop its referent from being
   * garbage-collected.
   */
  public abstract WeakReference sendShark(int cmdId, bi request, bi response, int flags, li callback);
  
  public abstract void unRegisterConchPush(int cmdId);
}
