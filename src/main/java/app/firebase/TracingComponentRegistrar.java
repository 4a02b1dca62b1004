package app.firebase;

import com.google.firebase.components.ComponentRegistrar;

import e6.c_2;
import e6.d_2;
import e6.i_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Named components are swapped for a version whose factory calls runTraced, so the trace section
 * is named after the component.
 */
public class TracingComponentRegistrar implements i_2 {

    // Runs the component's factory inside a trace section named after the component.
    private static Object runTraced(String name, c_2 component, d_2 input) {
        try {
            z6.c_2.b(name);
            return component
                    .h()
                    .a(input);
        } finally {
            // Ending the section in finally closes it even when the factory throws.
            z6.c_2.a();
        }
    }

    @Override
    public List<c_2<?>> a(ComponentRegistrar registrar) {
        List<c_2<?>> components = new ArrayList<>();
        for (c_2<?> component : registrar.getComponents()) {
            String name = component.i();
            if (name != null) {
                c_2 original = component;
                // The factory captures original rather than the loop variable, which is reassigned
                // here, so the wrapper calls the unwrapped factory. Components without a name are
                // added unchanged.
                component = original.t((in) -> TracingComponentRegistrar.runTraced(name, original, in));
            }
            components.add(component);
        }
        return components;
    }
}
