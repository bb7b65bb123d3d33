/*
 * A registry maps each command handler class to a provider. The map is built on the first call to
 * getCommandHandlers and then reused. Each provider's get() makes a new handler instance, so
 * callers get a fresh handler for each command rather than a shared one.
 */
package com.tencent.tdf.develop.handler

internal object CommandHandlerRegistry {

    /**
     * This stays null until getCommandHandlers runs for the first time.
     */
    private var commandHandlers: Map<Class<out ICommandHandler>, ICommandHandlerProvider>? = null

    private fun initCommandHandlers(): HashMap<Class<out ICommandHandler>, ICommandHandlerProvider> {
        val handlers = HashMap<Class<out ICommandHandler>, ICommandHandlerProvider>()

        // Each entry is keyed by the handler's own class, and its provider constructs a new object
        // on every get() call.
        handlers[FetchCardListHandler::class.java] = object : ICommandHandlerProvider {
            override fun get(): ICommandHandler {
                return FetchCardListHandler()
            }
        }
        handlers[SelectCardHandler::class.java] = object : ICommandHandlerProvider {
            override fun get(): ICommandHandler {
                return SelectCardHandler()
            }
        }
        handlers[FetchCardDataHandler::class.java] = object : ICommandHandlerProvider {
            override fun get(): ICommandHandler {
                return FetchCardDataHandler()

            }
        }
        handlers[UpdateCardDataHandler::class.java] = object : ICommandHandlerProvider {
            override fun get(): ICommandHandler {
                return UpdateCardDataHandler()
            }
        }
        handlers[FetchDomDataHandler::class.java] = object : ICommandHandlerProvider {
            override fun get(): ICommandHandler {
                return FetchDomDataHandler()
            }
        }
        handlers[FetchNodeAttributesHandler::class.java] = object : ICommandHandlerProvider {
            override fun get(): ICommandHandler {
                return FetchNodeAttributesHandler()
            }
        }
        handlers[NodeHighlightedHandler::class.java] = object : ICommandHandlerProvider {
            override fun get(): ICommandHandler {
                return NodeHighlightedHandler()
            }
        }
        handlers[ScreenShareHandler::class.java] = object : ICommandHandlerProvider {
            override fun get(): ICommandHandler {
                return ScreenShareHandler()
            }
        }
        handlers[OpenPreviewPageHandler::class.java] = object : ICommandHandlerProvider {
            override fun get(): ICommandHandler {
                return OpenPreviewPageHandler()
            }
        }
        handlers[HotModuleReloadHandler::class.java] = object : ICommandHandlerProvider {
            override fun get(): ICommandHandler {
                return HotModuleReloadHandler()
            }
        }
        handlers[EnableJSDebugHandler::class.java] = object : ICommandHandlerProvider {
            override fun get(): ICommandHandler {
                return EnableJSDebugHandler()
            }
        }
        handlers[FetchAppInfoHandler::class.java] = object : ICommandHandlerProvider {
            override fun get(): ICommandHandler {
                return FetchAppInfoHandler()
            }
        }
        // The map holds twelve entries, and a handler class that is not listed here cannot be
        // obtained through the registry.
        return handlers
    }

    fun getCommandHandlers(): Map<Class<out ICommandHandler>, ICommandHandlerProvider> {
        // The map is built once, on the first call; later calls return the same instance.
        if (commandHandlers == null) {
            commandHandlers = initCommandHandlers()
        }

        // In a single call the field has just been assigned when it was null, which is why it is
        // non-null here.
        return commandHandlers!!
    }



}
