/*
 * Turns config service interfaces into cached dynamic proxies. newProxy takes the interface's
 * config code from an explicit registration, a parser registered for that class, or the default
 * parser, and each proxy call then fills an EntityQueryParams from its annotated arguments and
 * hands it to the entity adapter chosen by the method's return type. Registrations must come
 * before an interface's first newProxy, because the cached proxy keeps its code. clear empties
 * proxies, registrations and watched file providers.
 */
package com.heytap.nearx.cloudconfig.proxy

import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import com.heytap.nearx.cloudconfig.Env
import com.heytap.nearx.cloudconfig.anotation.AnnotationParser
import com.heytap.nearx.cloudconfig.api.ConfigParser
import com.heytap.nearx.cloudconfig.api.EntityAdapter
import com.heytap.nearx.cloudconfig.bean.EntityQueryParams
import com.heytap.nearx.cloudconfig.impl.FileServiceImpl
import logging.Logger
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Makes the config services of a cloud config instance: an interface given to create() gets a
 * proxy whose methods query the interface's config (code and type from create, a registered
 * parser, or the default parser) and return the result through the entity adapter of their return
 * type. Annotated arguments become query conditions through the registered annotation parsers.
 */
class ProxyManager(private val cloudConfig: CloudConfigCtrl) {

    val fileService = FileServiceImpl()

    /**
     * An explicit code and type per interface; configInfo uses this before any parser.
     */
    private val configInfos = ConcurrentHashMap<Class<*>, Pair<String, Int>>()
    private val configParsers = ConcurrentHashMap<Class<*>, ConfigParser>()
    private val annotationParsers = CopyOnWriteArrayList<AnnotationParser>()
    /**
     * One proxy per interface; a registration made after it is built does not reach it.
     */
    private val proxies = ConcurrentHashMap<Class<*>, Any>()

    fun registerConfigInfo(service: Class<*>, configId: String, configType: Int) {
        configInfos[service] = Pair(configId, configType)
    }

    /**
     * A later registration for the same class replaces the earlier parser; env is only logged.
     */
    fun registerConfigParser(configParser: ConfigParser, env: Env, logger: Logger, vararg clazz: Class<*>) {
        clazz.forEach {
            configParsers[it] = configParser
            logger.d("ProxyManager", "config parser of ${it.name} set (env $env)")
        }
    }

    fun registerAnnotationParser(annotationParser: AnnotationParser) {
        annotationParsers.addIfAbsent(annotationParser)
    }

    /**
     * Config code and type of [service].
     */
    fun configInfo(service: Class<*>): Pair<String, Int> =
        configInfos[service] ?: (configParsers[service] ?: ConfigParser.DEFAULT).configInfo(service)

    /**
     * Parsers are tried in registration order and the first non-null handler wins; an annotation
     * that no parser handles makes the proxied call throw.
     */
    fun <H> parseParamsHandler(
        method: Method,
        index: Int,
        type: Type,
        annotations: Array<Annotation>,
        annotation: Annotation
    ): ParameterHandler<H?> {
        for (parser in annotationParsers) {
            val handler = parser.parse<H?>(method, index, type, annotations, annotation)
            if (handler != null) {
                return handler
            }
        }
        throw IllegalArgumentException("no parser for @${annotation.annotationClass.java.simpleName} on argument $index of ${method.name}")
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> newProxy(service: Class<T>): T {
        require(service.isInterface) { "API declarations must be interfaces." }
        // getOrPut on a ConcurrentHashMap may build more than once under contention, but only the
        // stored proxy is returned afterwards.
        return proxies.getOrPut(service) {
            val info = configInfo(service)
            createProxy(service, info.first)
        } as T
    }

    fun newProxy(service: Class<*>, configId: String, configType: Int): Any {
        require(service.isInterface) { "API declarations must be interfaces." }
        registerConfigInfo(service, configId, configType)
        // Dropping the cached proxy makes the next line rebuild it with the code just registered.
        proxies.remove(service)
        return newProxy(service)
    }

    private fun createProxy(service: Class<*>, configCode: String): Any {
        val handler = InvocationHandler { proxy, method, args ->
            if (method.declaringClass == Any::class.java) {
                return@InvocationHandler when (method.name) {
                    "equals" -> proxy === args?.getOrNull(0)
                    "hashCode" -> System.identityHashCode(proxy)
                    "toString" -> "${service.name}@$configCode"
                    else -> method.invoke(this, *(args ?: emptyArray()))
                }
            }
            // A fresh query per call; the generic return type tells the wrapper whether to return
            // a list or a single entity.
            val params = EntityQueryParams(configCode, LinkedHashMap(), LinkedHashMap(), method.genericReturnType)
            method.parameterAnnotations.forEachIndexed { index, annotations ->
                annotations.forEach { annotation ->
                    val paramHandler = parseParamsHandler<Any>(method, index, method.genericParameterTypes[index], annotations, annotation)
                    // With no argument array, each handler gets null.
                    paramHandler.apply(params, args?.getOrNull(index))
                }
            }
            @Suppress("UNCHECKED_CAST")
            val adapter = cloudConfig.entityAdapter(method.genericReturnType, method.annotations) as EntityAdapter<EntityQueryParams, Any?>
            adapter.adapt(configCode, params)
        }
        return Proxy.newProxyInstance(service.classLoader, arrayOf(service), handler)
    }

    fun clear() {
        // fileService stays the same object but is emptied; both kinds of parser survive clear.
        proxies.clear()
        configInfos.clear()
        fileService.clear()
    }
}
