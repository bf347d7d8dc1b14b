/*
 * Wraps an ExoPlayer DataSource so that bytes read from it are AES-CBC decrypted with a fixed key
 * and IV. The open method builds a fresh cipher and a CipherInputStream over the upstream data,
 * read pulls decrypted bytes from that stream, and close drops the stream and closes upstream.
 * Calling read requires a prior open. Listener, URI and header calls go straight to upstream.
 */
package app.crypto;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.util.Assertions;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSourceInputStream;
import com.google.android.exoplayer2.upstream.DataSpec;

/**
 * A data source that decrypts data using AES/CBC/PKCS7 mode.
 */
public class DecryptingDataSource implements DataSource {

    @Nullable
    public CipherInputStream cipherStream;
    public final DataSource upstream;
    /**
     * Holds the caller's arrays, not copies, and every open reuses them.
     */
    public final byte[] key;
    public final byte[] iv;

    public DecryptingDataSource(DataSource upstream, byte[] key, byte[] iv) {
        this.upstream = upstream;
        this.key = key;
        this.iv = iv;
    }

    @Override
    public final void addTransferListener(TransferListener transferListener) {
        upstream.addTransferListener(transferListener);
    }

    @Nullable
    @Override
    public final Uri getUri() {
        return upstream.getUri();
    }

    @Override
    public void close() throws IOException {
        // Only an opened source closes upstream; cipherStream is cleared first, so it is null even
        // if upstream.close throws.
        if (cipherStream != null) {
            cipherStream = null;
            upstream.close();
        }
    }

    public Cipher createCipher()
            throws NoSuchPaddingException, NoSuchAlgorithmException {
        return Cipher.getInstance("AES/CBC/PKCS7Padding");
    }

    @Override
    public final int read(byte[] buffer, int offset, int readLength) throws IOException {
        Assertions.checkNotNull(cipherStream);
        int readDecrypted = cipherStream.read(buffer, offset, readLength);
        // Any negative count from the cipher stream is reported as -1, the end-of-input value.
        return (readDecrypted < 0) ? -1 : readDecrypted;
    }

    @Override
    public final long open(DataSpec dataSpec) throws IOException {

        Cipher cipher;
        try {
            // A new cipher for each open restarts decryption at the IV, so the data the dataSpec
            // selects is decrypted as if it began a CBC stream.
            cipher = createCipher();
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            // Checked cryptography errors are rethrown unchecked, since open may only throw
            // IOException.
            throw new RuntimeException(e);
        }
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
        try {
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
        } catch (InvalidKeyException | InvalidAlgorithmParameterException e) {
            throw new RuntimeException(e);
        }
        DataSourceInputStream inputStream = new DataSourceInputStream(upstream, dataSpec);
        cipherStream = new CipherInputStream(inputStream, cipher);
        inputStream.open();

        // The length of the decrypted data is unknown.
        return -1L;
    }

    @Override
    public final Map<String, List<String>> getResponseHeaders() {
        return upstream.getResponseHeaders();
    }
}
