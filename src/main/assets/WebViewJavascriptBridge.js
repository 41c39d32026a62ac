// The page end of the bridge to native plug-ins. It talks through the console:
// "yy://__QUEUE_MESSAGE__/" tells native that messages wait, and native then calls _fetchQueue(),
// which answers "yy://return/_fetchQueue/" + the queue as URI-encoded JSON. Native sends messages
// with _handleMessageFromNative(json). A message is a call {handlerName, data, callbackId} or a
// reply {responseId, responseData}; data travels as JSON text. Native injects this file again
// and again, so it defines the bridge once.
(function () {
    if (window.WebViewJavascriptBridge) {
        return;
    }
    var sendMessageQueue = [];
    var messageHandlers = {};
    var responseCallbacks = {};
    var uniqueId = 1;

    function asText(data) {
        return typeof data === 'string' ? data : JSON.stringify(data === undefined ? {} : data);
    }

    function doSend(message, responseCallback) {
        if (responseCallback) {
            var callbackId = 'cb_' + (uniqueId++) + '_' + new Date().getTime();
            responseCallbacks[callbackId] = responseCallback;
            message.callbackId = callbackId;
        }
        sendMessageQueue.push(message);
        console.log('yy://__QUEUE_MESSAGE__/');
    }

    function callHandler(handlerName, data, responseCallback) {
        doSend({handlerName: handlerName, data: asText(data)}, responseCallback);
    }

    function registerHandler(handlerName, handler) {
        messageHandlers[handlerName] = handler;
    }

    function _fetchQueue() {
        var messageQueueString = JSON.stringify(sendMessageQueue);
        sendMessageQueue = [];
        console.log('yy://return/_fetchQueue/' + encodeURIComponent(messageQueueString));
    }

    function _handleMessageFromNative(messageJSON) {
        var message = JSON.parse(messageJSON);
        if (message.responseId) {
            var responseCallback = responseCallbacks[message.responseId];
            if (responseCallback) {
                delete responseCallbacks[message.responseId];
                responseCallback(message.responseData);
            }
            return;
        }
        var reply;
        if (message.callbackId) {
            var callbackResponseId = message.callbackId;
            reply = function (responseData) {
                doSend({responseId: callbackResponseId, responseData: asText(responseData)});
            };
        }
        var handler = messageHandlers[message.handlerName];
        if (handler) {
            handler(message.data, reply);
        }
    }

    window.WebViewJavascriptBridge = {
        registerHandler: registerHandler,
        callHandler: callHandler,
        _fetchQueue: _fetchQueue,
        _handleMessageFromNative: _handleMessageFromNative
    };
    var readyEvent = document.createEvent('Events');
    readyEvent.initEvent('WebViewJavascriptBridgeReady');
    document.dispatchEvent(readyEvent);
})();
