/*
 * Chooses the response decoder for a socket type: A, BF and HK share QuotationPacketHandler, and
 * INFO, TRADE and C_ORDER each get their own handler. Only the T_TRADE and TK_SOCKET handlers
 * receive the ConnectManager, which TTradePacketHandler uses to find its AES key by address.
 */
package com.android.thinkive.framework.network.socket;

import com.android.thinkive.framework.network.packet.handler.COrderPacketHandler;
import com.android.thinkive.framework.network.packet.handler.InfoPacketHandler;
import com.android.thinkive.framework.network.packet.handler.QuotationPacketHandler;
import com.android.thinkive.framework.network.packet.handler.ResponsePacketHandler;
import com.android.thinkive.framework.network.packet.handler.TKSocketPacketHandler;
import com.android.thinkive.framework.network.packet.handler.TTradePacketHandler;
import com.android.thinkive.framework.network.packet.handler.TradePacketHandler;

public class PacketHandlerFactory {
	
	public static ResponsePacketHandler createPacketHandler(ConnectManager connectManager, SocketType socketType){
		// Any socket type not listed, including null, falls through and returns null, so a caller
		// using the result unchecked would hit a NullPointerException.
		ResponsePacketHandler packetHandler = null;
		if(socketType == SocketType.A || socketType == SocketType.BF
				|| socketType == SocketType.HK){
			packetHandler = new QuotationPacketHandler();
		} else if(socketType == SocketType.INFO){
			packetHandler = new InfoPacketHandler();
		}else if(socketType == SocketType.TRADE){
			packetHandler = new TradePacketHandler();
		}else if(socketType == SocketType.C_ORDER){
			packetHandler = new COrderPacketHandler();
		}else if(socketType == SocketType.T_TRADE){
			packetHandler = new TTradePacketHandler(connectManager);
		}else if(socketType == SocketType.TK_SOCKET){
			packetHandler = new TKSocketPacketHandler(connectManager);
		}
		return packetHandler;
	}
	
}
