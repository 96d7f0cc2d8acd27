// Stand-in for another SDK's ISC module: a registry of services by name, whose public methods are called by name.
package com.tds.common.isc;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class IscServiceManager {
    private static final Map<String, Object> services = new HashMap<>();

    public static void register(String name, Object service) {
        services.put(name, service);
    }

    public static boolean hasMethod(String service, String method) {
        return new Call(services.get(service), method).find(-1) != null;
    }

    public static Call service(String name) {
        return new Call(services.get(name), null);
    }

    public static class Call {
        private final Object service;
        private final String method;

        Call(Object service, String method) {
            this.service = service;
            this.method = method;
        }

        public Call method(String name) {
            return new Call(service, name);
        }

        public Object call(Object[] args) throws IscException {
            Method found = find(args.length);
            if (found == null) {
                throw new IscException("no service method " + method + " with " + args.length + " arguments");
            }
            try {
                return found.invoke(service, args);
            } catch (InvocationTargetException e) {
                throw new IscException(e.getCause().getMessage());
            } catch (IllegalAccessException | IllegalArgumentException e) {
                throw new IscException(e.getMessage());
            }
        }

        /** The public method of this name, with that many parameters unless arity is -1. */
        private Method find(int arity) {
            if (service != null) {
                for (Method m : service.getClass().getMethods()) {
                    if (m.getName().equals(method) && (arity < 0 || m.getParameterTypes().length == arity)) {
                        return m;
                    }
                }
            }
            return null;
        }
    }
}
