/*
 * BaseCardHandler is a base for handlers that need a card. It first checks that a CardView is
 * selected and that its current card is a TDFCard. If either check fails, it sends a failure
 * message and stops; otherwise it passes the card to executeWhenCardValid.
 */
package com.tencent.tdf.develop.handler

import com.tencent.tdf.card.TDFCard
import com.tencent.tdf.develop.command.CommandInfo
import com.tencent.tdf.develop.socket.ClientContext

abstract class BaseCardHandler : ICommandHandler {

    override fun execute(context: ClientContext, commandInfo: CommandInfo) {
        val cardView = context.selectedCardView
        if (cardView == null) {
            context.sendFailureResponse("Please select CardView first!")
            return
        }

        // A card of any other type is rejected in the same way as a missing card.
        val card = cardView.currentCard as? TDFCard
        if (card == null) {
            context.sendFailureResponse("The currently selected CardView does not bind the Card!")
            return
        }

        executeWhenCardValid(card, context, commandInfo)
    }

    abstract fun executeWhenCardValid(card: TDFCard, context: ClientContext, commandInfo: CommandInfo)

}
