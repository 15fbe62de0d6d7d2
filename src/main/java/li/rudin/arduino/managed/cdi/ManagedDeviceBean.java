/*
 * Exposes one class as an application-scoped CDI bean backed by one Arduino connection. create
 * builds the instance through Managed.create once and returns it again on later calls until
 * destroy. create asks the connection for the CONNECTED target state and destroy asks for
 * DISCONNECTED, so the connection's target state follows the bean's lifecycle.
 */
package li.rudin.arduino.managed.cdi;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.context.spi.CreationalContext;
import javax.enterprise.inject.Any;
import javax.enterprise.inject.Default;
import javax.enterprise.inject.spi.Bean;
import javax.enterprise.inject.spi.InjectionPoint;
import javax.enterprise.inject.spi.PassivationCapable;
import javax.enterprise.util.AnnotationLiteral;

import li.rudin.arduino.api.Arduino;
import li.rudin.arduino.api.state.ConnectionState;
import li.rudin.arduino.managed.Managed;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ManagedDeviceBean implements Bean<Object>, PassivationCapable
{
	private static final Logger logger = LoggerFactory.getLogger(ManagedDeviceBean.class);
	private final Class<?> type;
	private final Arduino arduino;
	/**
	 * Holds the single object handed out by create. It is null before the first create and after
	 * destroy, and that makes the next create build a new one.
	 */
	private Object instance;
	
	public ManagedDeviceBean(Class<?> type, Arduino arduino)
	{
		this.type = type;
		this.arduino = arduino;
	}
	
	@Override
	public Object create(CreationalContext<Object> creationalContext)
	{
		if(instance == null) {
			logger.debug("Creating instance for type: {}", type);
			// The target state is set before the object is built, so the connection is asked for
			// before the managed instance exists.
			arduino.setTargetState(ConnectionState.CONNECTED);
			instance = Managed.create(type, arduino);
		}
		return instance;
	}

	@Override
	public void destroy(Object instance, CreationalContext<Object> creationalContext)
	{
		logger.debug("Destroying instance for type: {}", type);
		arduino.setTargetState(ConnectionState.DISCONNECTED);
		// Clearing the stored instance makes a later create build a fresh object instead of
		// returning the destroyed one.
		this.instance = null;
		creationalContext.release();
	}

	@Override
	public Set<Type> getTypes()
	{
		HashSet<Type> types = new HashSet<Type>();
		types.add(Object.class);
		types.add(type);
		return types;
	}

	@Override
	public Set<Annotation> getQualifiers()
	{
		HashSet<Annotation> qualifiers = new HashSet<Annotation>();
		// Default and Any let a plain injection of the type, with no qualifier, resolve to this
		// bean.
		qualifiers.add(new AnnotationLiteral<Default>(){});
		qualifiers.add(new AnnotationLiteral<Any>(){});
		return qualifiers;
	}

	@Override
	public Class<? extends Annotation> getScope()
	{
		return ApplicationScoped.class;
	}

	@Override
	public String getName()
	{
		return null;
	}

	@Override
	public Set<Class<? extends Annotation>> getStereotypes()
	{
		return Collections.emptySet();
	}

	@Override
	public boolean isAlternative()
	{
		return false;
	}

	@Override
	public Class<?> getBeanClass()
	{
		return type;
	}

	@Override
	public Set<InjectionPoint> getInjectionPoints()
	{
		return Collections.emptySet();
	}

	@Override
	public boolean isNullable()
	{
		return false;
	}

	@Override
	public String getId()
	{
		// The id comes from this object's hashCode, which this class does not override, so each
		// bean instance gets its own identity-based id.
		return "" + hashCode();
	}

}
