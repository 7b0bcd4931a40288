/*
 * Lazy singleton that builds one engine object per EngineType on first request and keeps it in a
 * concurrent map. getEngine reads the map without locking first and takes the shared static lock
 * only to create an engine, so each type is built at most once. getCryptoEngine returns the CRYPTO
 * engine only while its status is 0 and it is a CryptoEngine. engineTypes lists the three types,
 * but nothing here reads it.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import android.content.Context;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Security engine manager
 * 
 */
public final class SecurityEngineRegistry {

	/**
	 * One lock guards both singleton creation and engine creation.
	 */
	private static final Object lock = new Object();

	private static volatile SecurityEngineRegistry INSTANCE = null;

	/** Engine type supported by the system */
	private final Set<EngineType> engineTypes = new HashSet<EngineType>();

	private final Map<EngineType, CryptoSession> engines = new ConcurrentHashMap<EngineType, CryptoSession>();

	/** Current context */
	public Context context = null;

	private SecurityEngineRegistry() {
		engineTypes.add(EngineType.CRYPTO);
		engineTypes.add(EngineType.ML);
		engineTypes.add(EngineType.GENERIC);
	}

	public static SecurityEngineRegistry getInstance() {

		if (INSTANCE == null) {
			synchronized (lock) {
				if (INSTANCE == null) {

					INSTANCE = new SecurityEngineRegistry();
				}
			}
		}
		return INSTANCE;
	}

	public final CryptoEngine getCryptoEngine() {
		CryptoSession engine = getEngine(EngineType.CRYPTO);

		// A nonzero status withholds the engine and returns null; the engine stays cached, so a
		// later call returns it once getStatus gives 0.
		if (engine != null && engine.getStatus() != 0) {
			engine = null;
		}

		if (engine != null && engine instanceof CryptoEngine) {
			return (CryptoEngine) engine;
		}

		return null;
	}

	private CryptoSession getEngine(EngineType engineType) {

		CryptoSession engine = engines.get(engineType);

		if (engine == null) {
			synchronized (lock) {
				// Reads the map again under the lock, so two threads that both missed it build
				// only one engine.
				engine = engines.get(engineType);
				if (engine == null) {
					switch (engineType) {
					case CRYPTO:
						engine = new EdgeCryptoEngine();
						break;
					case ML:
						engine = new TrustChecker();
						break;
					case GENERIC:
						engine = new CachedStatusProvider();
						break;
					default:
						engine = null;
						break;
					}
					// ConcurrentHashMap rejects null values, so a null from the default branch
					// would throw NullPointerException here; all three enum values have their own
					// case.
					engines.put(engineType, engine);
				}
			}
		}
		// Reads the map rather than the local variable, so the caller gets the stored instance.
		return engines.get(engineType);
	}

	enum EngineType {

		CRYPTO,
		ML,
		GENERIC
	}

}
