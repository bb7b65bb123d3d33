/*
 * For command "5", the handler sends back the selected card's debug data. The base class has
 * already checked that a card view is selected and that it holds a TDFCard.
 */
package com.tencent.tdf.develop.handler

import com.tencent.tdf.card.TDFCard
import com.tencent.tdf.develop.annotation.DebugBoxCommandHandler
import com.tencent.tdf.develop.command.CommandInfo
import com.tencent.tdf.develop.extension.debugCardData
import com.tencent.tdf.develop.socket.ClientContext

@DebugBoxCommandHandler(commands = ["5"])
class FetchCardDataHandler : BaseCardHandler() {

    override fun executeWhenCardValid(card: TDFCard, context: ClientContext, commandInfo: CommandInfo) {
        // The response echoes the incoming command, and its payload is whatever debugCardData
        // returns for this card.
        context.sendSuccessResponse(commandInfo.command, card.debugCardData())
    }

}
