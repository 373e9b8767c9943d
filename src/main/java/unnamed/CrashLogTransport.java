package unnamed;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public final class CrashLogTransport implements LogEventHandler {
    public final TransportOptions listener;
    public final CachedSupplier encoder;

    public CrashLogTransport(Context context, TransportOptions listener) {
        this.listener = listener;
        LogDestination destination = LogDestination.instance;
        LogRuntime.initialize(context);
        LogTransportFactory transport = LogRuntime.current().factoryFor(destination);
        if (LogDestination.encodings.contains(new LogEncoding("json"))) {
            // Built and discarded; only the supplier below is kept
            new CachedSupplier(new TransportSupplier(transport, 2));
        }
        encoder = new CachedSupplier(new TransportSupplier(transport, 3));
    }

    @Override
    public void handle(LogEvent logEvent) {
        listener.getClass();
        LogTransport transport = (LogTransport) encoder.get();
        listener.getClass();
        NdiStateStore instance = NdiStateStore.encoderConfigurator;
        LogRecord logEventProto = (LogRecord) logEvent.record;
        LogDetailsBuilder client01Session = (LogDetailsBuilder) logEvent.detailsBuilder;
        client01Session.enabled = false;
        client01Session = (LogDetailsBuilder) logEvent.detailsBuilder;
        client01Session.allowed = Boolean.FALSE;
        logEventProto.details = new LogDetails((LogDetailsBuilder) logEvent.detailsBuilder);

        try {
            EncodingSupport.prepare();
            LogRecordWrapper logEventProtoWrapper = new LogRecordWrapper(logEventProto);
            EncoderConfig encoderConfig = new EncoderConfig();
            instance.configure(encoderConfig);
            HashMap assumedObjectEncoders = new HashMap((HashMap) encoderConfig.objectEncoders);
            HashMap valueEncoders = new HashMap((HashMap) encoderConfig.valueEncoders);
            FallbackEncoder objectEncoder = (FallbackEncoder) encoderConfig.fallbackEncoder;
            ByteArrayOutputStream stream = new ByteArrayOutputStream();

            try {
                StreamEncoderContext objectEncoderContext = new StreamEncoderContext(stream, assumedObjectEncoders, valueEncoders, objectEncoder);
                DataEncoder objectEncoder2 = (RecordEncoder) assumedObjectEncoders.get(LogRecordWrapper.class);
                if (objectEncoder2 == null) {
                    throw new EncodingFailure("No encoder for " + LogRecordWrapper.class);
                }

                objectEncoder2.encode(logEventProtoWrapper, objectEncoderContext);
            } catch (IOException ignored) {
            }

            byte[] bytes = stream.toByteArray();
            transport.send(new EncodedEvent(bytes, LogPriority.VERY_LOW));
        } catch (UnsupportedEncodingException e) {
            throw new UnsupportedOperationException("Failed to covert logging to UTF-8 byte array", e);
        }
    }
}
