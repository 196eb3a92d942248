package brilato.rcp;

import brilato.behavior.service.BehaviorServiceProvider;
import brilato.behavior.service.IBehaviorService;
import brilato.core.Activator;
import brilato.fpr.generator.service.IFPRGeneratorService;
import brilato.fpr.generator.service.provider.FPRGeneratorServiceProvider;
import brilato.statisticalenvironment.service.IStatisticalEnvironmentService;
import brilato.statisticalenvironment.service.StatisticalEnvironmentServiceProvider;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.Manifest;

import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.wiring.FrameworkWiring;

/**
 * Joins the program's parts outside OSGi, once per test JVM: an extension registry holding every
 * plugin.xml on the class path, and the core bundle started with a context that serves the
 * program's services (wired as their DS components are) and records the bundles it installs.
 */
public final class TestPlatform {

	/**
	 * Bundle locations in call order, kept for the whole JVM and never cleared here.
	 */
	public static final List<String> installed = new ArrayList<String>();
	public static final List<String> uninstalled = new ArrayList<String>();
	private static final Map<String, Object> services = new HashMap<String, Object>();
	private static BundleContext context;

	/**
	 * Synchronized and guarded by the null check, so the registry and Activator are built once; if
	 * a step throws, context stays null and the next call starts over.
	 */
	public static synchronized BundleContext start() throws Exception {
		if (context == null) {
			Object token = new Object();
			// The same token goes to every addContribution; the registry refuses contributions
			// made with another key.
			IExtensionRegistry registry = RegistryFactory.createRegistry(null, token, null);
			// RegistryFactory throws when a default provider is already set, which the guard above
			// keeps from happening.
			RegistryFactory.setDefaultRegistryProvider(() -> registry);
			Enumeration<URL> contributions = TestPlatform.class.getClassLoader().getResources("plugin.xml");
			while (contributions.hasMoreElements()) {
				contribute(registry, token, contributions.nextElement());
			}
			// The behavior service gets its statistical environment by hand, as its component
			// would be bound.
			StatisticalEnvironmentServiceProvider statistical_environment = new StatisticalEnvironmentServiceProvider();
			BehaviorServiceProvider behaviors = new BehaviorServiceProvider();
			behaviors.setStatisticalEnvironmentService(statistical_environment);
			services.put(IFPRGeneratorService.class.getName(), new FPRGeneratorServiceProvider());
			services.put(IStatisticalEnvironmentService.class.getName(), statistical_environment);
			services.put(IBehaviorService.class.getName(), behaviors);
			// Any method not listed throws UnsupportedOperationException, so an unexpected call
			// fails at once.
			context = (BundleContext) proxy(BundleContext.class, (proxy, method, args) -> {
				switch (method.getName()) {
				case "getServiceReference":
					String name = args[0] instanceof Class ? ((Class<?>) args[0]).getName() : (String) args[0];
					// The reference carries only the service name, as its toString, which
					// getService then looks up; its other methods return null.
					return services.containsKey(name) ? proxy(ServiceReference.class, (p, m, a) -> "toString".equals(m.getName()) ? name : null) : null;
				case "getService":
					return services.get(args[0].toString());
				case "ungetService":
					return true;
				case "installBundle":
					// The returned bundle answers getLocation with this location and records it
					// again on uninstall.
					installed.add((String) args[0]);
					return proxy(Bundle.class, (p, m, a) -> {
						if ("uninstall".equals(m.getName())) {
							uninstalled.add((String) args[0]);
						}
						return "getLocation".equals(m.getName()) ? args[0] : null;
					});
				case "getBundle":
					// The system bundle's wiring: resolving an installed jar adds its plugin.xml, as the registry does
					return proxy(Bundle.class, (p, m, a) -> proxy(FrameworkWiring.class, (w, r, bundles) -> {
						for (Object bundle : (Collection<?>) bundles[0]) {
							// The location is read as a jar URL, so it must be one that holds a
							// plugin.xml.
							contribute(registry, token, new URL("jar:" + ((Bundle) bundle).getLocation() + "!/plugin.xml"));
						}
						return true;
					}));
				default:
					throw new UnsupportedOperationException(method.getName());
				}
			});
			new Activator().start(context);
		}
		return context;
	}

	private static void contribute(IExtensionRegistry registry, Object token, URL url) throws IOException {
		try (InputStream input = url.openStream()) {
			// Not persisted; the contributor is named by bundleName.
			registry.addContribution(input, ContributorFactorySimple.createContributor(bundleName(url)), false, url.toString(), null, token);
		}
	}

	/**
	 * The symbolic name in the manifest beside the plugin.xml (in a jar, or at the root of a module
	 * whose classes folder holds it), which is the namespace of its extension points.
	 */
	private static String bundleName(URL plugin) {
		// Relative to the plugin.xml: in a jar the first resolves inside it; for
		// file:/m/target/classes/plugin.xml the second gives file:/m/META-INF/MANIFEST.MF.
		for (String manifest : new String[] { "META-INF/MANIFEST.MF", "../../META-INF/MANIFEST.MF" }) {
			try (InputStream input = new URL(plugin, manifest).openStream()) {
				String name = new Manifest(input).getMainAttributes().getValue("Bundle-SymbolicName");
				if (name != null) {
					// Directives after the name are dropped: "a.b;singleton:=true" gives "a.b".
					return name.split(";")[0].trim();
				}
			} catch (IOException e) {
				// not there: try the next place
			}
		}
		// With no manifest naming a bundle, the URL itself names the contributor.
		return plugin.toString();
	}

	@SuppressWarnings("unchecked")
	public static <T> T service(Class<T> type) throws Exception {
		// Starts the platform first, so this works whatever test runs first; an unknown type gives
		// null.
		start();
		return (T) services.get(type.getName());
	}

	static Object proxy(Class<?> type, java.lang.reflect.InvocationHandler handler) {
		// The test class loader must see the proxied interface.
		return Proxy.newProxyInstance(TestPlatform.class.getClassLoader(), new Class<?>[] { type }, handler);
	}
}
