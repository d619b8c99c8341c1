// Stand-in for the mod loader's Mixin service (the real game can't be had here).
package net.neoforged.fml.loading.mixin;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.List;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.logging.ILogger;
import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.logging.LoggerAdapterDefault;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinServiceAbstract;
import org.spongepowered.asm.util.IConsumer;

public class StandInMixinService extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider {
	private static StandInMixinService instance;
	private IConsumer<MixinEnvironment.Phase> phaseConsumer;

	public StandInMixinService() {
		instance = this;
	}

	static StandInMixinService instance() { return instance; }

	private static ClassLoader loader() { return ClassLoader.getSystemClassLoader(); }

	/**
	 * Pushes DEFAULT through the callback Mixin handed to wire, so it throws IllegalStateException
	 * until Mixin has wired this service.
	 */
	void enterDefaultPhase() {
		if (phaseConsumer == null) throw new IllegalStateException("Mixin did not wire the phase callback");
		phaseConsumer.accept(MixinEnvironment.Phase.DEFAULT);
	}

	IMixinTransformer createTransformer() {
		return getInternal(IMixinTransformerFactory.class).createTransformer();
	}

	@Override
	public void wire(MixinEnvironment.Phase phase, IConsumer<MixinEnvironment.Phase> phaseConsumer) {
		super.wire(phase, phaseConsumer);
		this.phaseConsumer = phaseConsumer;
	}

	@Override
	public String getName() { return "StandIn"; }

	@Override
	public boolean isValid() { return true; }

	@Override
	public IClassProvider getClassProvider() { return this; }

	@Override
	public IClassBytecodeProvider getBytecodeProvider() { return this; }

	@Override
	public ITransformerProvider getTransformerProvider() { return null; }

	@Override
	public IClassTracker getClassTracker() { return null; }

	@Override
	public IMixinAuditTrail getAuditTrail() { return null; }

	@Override
	public Collection<String> getPlatformAgents() { return List.of(); }

	@Override
	public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual(getName()); }

	@Override
	public InputStream getResourceAsStream(String name) { return loader().getResourceAsStream(name); }

	@Override
	protected ILogger createLogger(String name) { return new StderrLogger(name); }

	// IClassProvider

	@Override
	@Deprecated
	public URL[] getClassPath() { return new URL[0]; }

	@Override
	public Class<?> findClass(String name) throws ClassNotFoundException { return Class.forName(name, true, loader()); }

	@Override
	public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException { return Class.forName(name, initialize, loader()); }

	@Override
	public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException { return Class.forName(name, initialize, loader()); }

	// IClassBytecodeProvider

	@Override
	public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException { return getClassNode(name, true); }

	@Override
	public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException, IOException {
		return getClassNode(name, runTransformers, 0);
	}

	/**
	 * runTransformers is ignored, so the bytes are always read raw from the system class loader
	 * rather than passed through any other transformers first.
	 */
	@Override
	public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags) throws ClassNotFoundException, IOException {
		String resource = name.replace('.', '/') + ".class";
		try (InputStream in = loader().getResourceAsStream(resource)) {
			if (in == null) throw new ClassNotFoundException(name);
			ClassNode node = new ClassNode();
			new ClassReader(in.readAllBytes()).accept(node, readerFlags);
			return node;
		}
	}

	private static final class StderrLogger extends LoggerAdapterDefault {
		StderrLogger(String name) {
			super(name);
		}

		/**
		 * Messages below WARN are dropped, and the rest go straight to standard error instead of
		 * through a logging library.
		 */
		private static boolean shown(Level level) {
			return level == Level.WARN || level == Level.ERROR || level == Level.FATAL;
		}

		@Override
		public void log(Level level, String message, Object... params) {
			if (!shown(level)) return;
			Throwable thrown = null;
			StringBuilder out = new StringBuilder();
			int param = 0;
			for (int i = 0; i < message.length(); i++) {
				if (message.startsWith("{}", i) && params != null && param < params.length) {
					out.append(params[param++]);
					i++;
				} else {
					out.append(message.charAt(i));
				}
			}
			// A trailing Throwable is printed as a stack trace only when no {} placeholder used
			// it. For example, "a {}" with params ("x", ex) prints "a x" and then ex's trace.
			if (params != null && param < params.length && params[params.length - 1] instanceof Throwable t) thrown = t;
			System.err.println("[Mixin/" + level + "] " + out);
			if (thrown != null) thrown.printStackTrace();
		}

		@Override
		public void log(Level level, String message, Throwable t) {
			if (!shown(level)) return;
			System.err.println("[Mixin/" + level + "] " + message);
			if (t != null) t.printStackTrace();
		}

		@Override
		public void catching(Level level, Throwable t) {
			if (!shown(level)) return;
			System.err.println("[Mixin/" + level + "] caught:");
			t.printStackTrace();
		}
	}
}
