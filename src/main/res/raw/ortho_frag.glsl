precision mediump float;
uniform sampler2D image;
varying vec2 v_texcoord;

void main() {
    gl_FragColor = texture2D(image, v_texcoord);
}
