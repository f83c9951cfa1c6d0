package base

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * A service of the app, looked up by its interface through routing.ServiceLocator and set up once
 * by init(context) with the application context.
 */
interface BaseService : IProvider
