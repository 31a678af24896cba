package esac.archive.absi.interfaces.cl.uiskeleton.helper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Makes listeners that call a target's method by name, so a component's handler can be given as a
 * method name.
 */
public class ProxyListener implements InvocationHandler {

  private Object target;

  private String methodName;

  private Object[] args;

  private ProxyListener(Object target, String methodName, Object[] args) {
    this.target = target;
    this.methodName = methodName;
    this.args = args;
  }

  /**
   * Makes a listener whose methods call target's public method of that name with the listener call's
   * arguments followed by args.
   * @param target Object whose method is called.
   * @param methodName Name of the method.
   * @param listenerInterface Listener interface implemented.
   * @param args Arguments added after the listener call's.
   * @return Object the listener.
   */
  public static Object makeProxy(Object target, String methodName, Class listenerInterface, Object[] args) {
    return Proxy.newProxyInstance(listenerInterface.getClassLoader(), new Class[] {listenerInterface},
        new ProxyListener(target, methodName, args));
  }

  public Object invoke(Object proxy, Method method, Object[] callArgs) throws Throwable {
    if (method.getDeclaringClass() == Object.class) {
      if ("equals".equals(method.getName())) {
        return Boolean.valueOf(proxy == callArgs[0]);
      }
      if ("hashCode".equals(method.getName())) {
        return Integer.valueOf(System.identityHashCode(proxy));
      }
      return "ProxyListener calling " + methodName + " on " + target;
    }
    int callCount = callArgs == null ? 0 : callArgs.length;
    Object[] allArgs = new Object[callCount + args.length];
    if (callCount > 0) {
      System.arraycopy(callArgs, 0, allArgs, 0, callCount);
    }
    System.arraycopy(args, 0, allArgs, callCount, args.length);

    Method targetMethod = findMethod(allArgs);
    targetMethod.setAccessible(true);
    try {
      return targetMethod.invoke(target, allArgs);
    } catch (InvocationTargetException e) {
      throw e.getCause();
    }
  }

  private Method findMethod(Object[] allArgs) throws NoSuchMethodException {
    Method[] methods = target.getClass().getMethods();
    for (int i = 0; i < methods.length; i++) {
      Class[] types = methods[i].getParameterTypes();
      if (methods[i].getName().equals(methodName) && types.length == allArgs.length && accepts(types, allArgs)) {
        return methods[i];
      }
    }
    throw new NoSuchMethodException(target.getClass().getName() + "." + methodName);
  }

  private static boolean accepts(Class[] types, Object[] values) {
    for (int i = 0; i < types.length; i++) {
      if (values[i] != null && !types[i].isInstance(values[i]) && !types[i].isPrimitive()) {
        return false;
      }
    }
    return true;
  }
}
