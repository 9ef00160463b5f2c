precision mediump float;
uniform vec4 material_color;

void main() {
    gl_FragColor = material_color;
}
