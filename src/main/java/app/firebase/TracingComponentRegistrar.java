/*
 * Wraps the factory of each named component a Firebase registrar supplies, so that creating it
 * runs between z6.c_2.b(name) and z6.c_2.a(). Components whose name is null pass through with
 * their own factory, and the returned list keeps the registrar's order.
 */
package app.firebase;

import com.google.firebase.components.ComponentRegistrar;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentRegistrarProcessor;

import java.util.ArrayList;
import java.util.List;

public class TracingComponentRegistrar implements ComponentRegistrarProcessor {

    // Runs the component's factory inside a trace section named after the component.
    private static Object runTraced(String name, Component component, ComponentContainer input) {
        // Because b() sits inside the try, the finally block runs a() whether b() or create throws
        // or returns.
        try {
            z6.c_2.b(name);
            return component
                    .getFactory()
                    .create(input);
        } finally {
            z6.c_2.a();
        }
    }

    @Override
    public List<Component<?>> processRegistrar(ComponentRegistrar registrar) {
        List<Component<?>> components = new ArrayList<>();
        for (Component<?> component : registrar.getComponents()) {
            String name = component.getName();
            if (name != null) {
                // The lambda captures original, not component, because component is reassigned on
                // the next line and a captured local must be effectively final.
                Component original = component;
                component = original.withFactory((in) -> TracingComponentRegistrar.runTraced(name, original, in));
            }
            components.add(component);
        }
        return components;
    }
}
