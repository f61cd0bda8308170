package com.talrator.videoplayer.opengl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 播放画面（OpenGL ES 2.0）。硬解：建好 OES 纹理后把它的 Surface 交给播放器（onGlSurfaceViewOncreate），
 * 解码器画到这个 Surface 上；软解：画 setFrameData 给的 YUV420P 帧。cutVideoImg 截下当前画面交给 onCutVideoImg
 */
public class TalratorGlSurfaceView extends GLSurfaceView implements GLSurfaceView.Renderer {
    private static final String VERTEX = "attribute vec4 p;attribute vec2 t;uniform mat4 m;varying vec2 c;"
            + "void main(){gl_Position=p;c=(m*vec4(t,0.,1.)).xy;}";
    private static final String OES = "#extension GL_OES_EGL_image_external : require\nprecision mediump float;"
            + "varying vec2 c;uniform samplerExternalOES s;void main(){gl_FragColor=texture2D(s,c);}";
    private static final String YUV = "precision mediump float;varying vec2 c;uniform sampler2D y,u,v;void main(){"
            + "float Y=texture2D(y,c).r,U=texture2D(u,c).r-.5,V=texture2D(v,c).r-.5;"
            + "gl_FragColor=vec4(Y+1.402*V,Y-.344*U-.714*V,Y+1.772*U,1.);}";
    /** YUV 帧第一行在上：纹理坐标上下翻转 */
    private static final float[] FLIP = {1, 0, 0, 0, 0, -1, 0, 0, 0, 0, 1, 0, 0, 1, 0, 1};
    private final FloatBuffer mQuad = ByteBuffer.allocateDirect(64).order(ByteOrder.nativeOrder()).asFloatBuffer()
            .put(new float[]{-1, -1, 0, 0, 1, -1, 1, 0, -1, 1, 0, 1, 1, 1, 1, 1});
    private final float[] mTexMatrix = new float[16];
    /** 0：OES 纹理，1-3：Y、U、V */
    private final int[] mTextures = new int[4];
    private int mOesProgram, mYuvProgram, mWidth, mHeight;
    private OnGlSurfaceViewOncreateListener mListener;
    private SurfaceTexture mSurfaceTexture;
    private Surface mSurface;
    /** -1 清屏，0 软解 YUV 帧，1 硬解（Surface） */
    private volatile int mCodecType = -1;
    private volatile boolean mCut;
    private int mFrameWidth, mFrameHeight;
    private byte[] mY, mU, mV;

    public TalratorGlSurfaceView(Context context) {
        this(context, null);
    }

    public TalratorGlSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLContextClientVersion(2);
        setRenderer(this);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    /**
     * 画面已建好时马上把 Surface 交给新的监听者
     */
    public void setOnGlSurfaceViewOncreateListener(OnGlSurfaceViewOncreateListener listener) {
        mListener = listener;
        if (mSurface != null) {
            listener.onGlSurfaceViewOncreate(mSurface);
        }
    }

    public void setCodecType(int codecType) {
        mCodecType = codecType;
    }

    public synchronized void setFrameData(int width, int height, byte[] y, byte[] u, byte[] v) {
        mFrameWidth = width;
        mFrameHeight = height;
        mY = y;
        mU = u;
        mV = v;
        requestRender();
    }

    /**
     * 新的一次播放：上次的画面不再画
     */
    public synchronized void setFirstPlay() {
        mY = null;
        mCodecType = -1;
        requestRender();
    }

    public void cutVideoImg() {
        mCut = true;
        requestRender();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glGenTextures(4, mTextures, 0);
        for (int i = 0; i < 4; i++) {
            int target = i == 0 ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D;
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + Math.max(i - 1, 0));
            GLES20.glBindTexture(target, mTextures[i]);
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }
        mOesProgram = program(OES);
        mYuvProgram = program(YUV);
        GLES20.glUseProgram(mYuvProgram);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(mYuvProgram, "u"), 1);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(mYuvProgram, "v"), 2);
        mSurfaceTexture = new SurfaceTexture(mTextures[0]);
        mSurfaceTexture.setOnFrameAvailableListener(surfaceTexture -> requestRender());
        mSurface = new Surface(mSurfaceTexture);
        if (mListener != null) {
            mListener.onGlSurfaceViewOncreate(mSurface);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mWidth = width;
        mHeight = height;
        GLES20.glViewport(0, 0, width, height);
        if (mListener != null) {
            mListener.onSizechange(width, height);
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        mSurfaceTexture.updateTexImage();
        if (mCodecType == 1) {
            mSurfaceTexture.getTransformMatrix(mTexMatrix);
            draw(mOesProgram, mTexMatrix);
        } else if (mCodecType == 0 && upload()) {
            draw(mYuvProgram, FLIP);
        }
        if (mCut && mListener != null) {
            mCut = false;
            ByteBuffer pixels = ByteBuffer.allocateDirect(mWidth * mHeight * 4);
            GLES20.glReadPixels(0, 0, mWidth, mHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
            Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(pixels);
            Matrix flip = new Matrix();
            flip.preScale(1, -1);
            mListener.onCutVideoImg(Bitmap.createBitmap(bitmap, 0, 0, mWidth, mHeight, flip, false));
        }
    }

    private synchronized boolean upload() {
        if (mY == null) {
            return false;
        }
        byte[][] planes = {mY, mU, mV};
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        for (int i = 0; i < 3; i++) {
            int w = i == 0 ? mFrameWidth : mFrameWidth / 2, h = i == 0 ? mFrameHeight : mFrameHeight / 2;
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextures[i + 1]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, w, h, 0, GLES20.GL_LUMINANCE,
                    GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(planes[i], 0, w * h));
        }
        return true;
    }

    private void draw(int program, float[] matrix) {
        GLES20.glUseProgram(program);
        int p = GLES20.glGetAttribLocation(program, "p"), t = GLES20.glGetAttribLocation(program, "t");
        mQuad.position(0);
        GLES20.glVertexAttribPointer(p, 2, GLES20.GL_FLOAT, false, 16, mQuad);
        mQuad.position(2);
        GLES20.glVertexAttribPointer(t, 2, GLES20.GL_FLOAT, false, 16, mQuad);
        GLES20.glEnableVertexAttribArray(p);
        GLES20.glEnableVertexAttribArray(t);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "m"), 1, false, matrix, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    private static int program(String fragment) {
        int program = GLES20.glCreateProgram();
        int[] types = {GLES20.GL_VERTEX_SHADER, GLES20.GL_FRAGMENT_SHADER};
        String[] sources = {VERTEX, fragment};
        for (int i = 0; i < 2; i++) {
            int shader = GLES20.glCreateShader(types[i]);
            GLES20.glShaderSource(shader, sources[i]);
            GLES20.glCompileShader(shader);
            GLES20.glAttachShader(program, shader);
        }
        GLES20.glLinkProgram(program);
        return program;
    }
}
